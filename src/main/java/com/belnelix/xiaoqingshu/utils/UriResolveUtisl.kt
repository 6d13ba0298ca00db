/*
 * Routes a URI to an app action chosen by its host: scenario hosts open customer service or a
 * WeChat mini program, and the two webdebug hosts open a web view on the text after their prefix.
 * Any other URI containing "http" opens in WebViewActivity. resolve returns true for the cases it
 * treats as handled and false otherwise; the String overload parses the URI and drops that result.
 */
package com.belnelix.xiaoqingshu.utils

import android.content.Context
import android.net.Uri

import com.belnelix.xiaoqingshu.message.ZhichiCustomerClient
import com.belnelix.xiaoqingshu.newedit.activity.NewWebViewActivity
import com.belnelix.xiaoqingshu.webview.activity.WebViewActivity
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object UriResolveUtisl {

    fun resolve(context: Context, uri: String) {
        resolve(context, Uri.parse(uri))
    }

    fun resolve(context: Context, uri: Uri): Boolean {
        val host = uri.host ?: ""
        // Drops the first 9 + host.length characters of the URI text; a URI too short for that
        // yields an empty string.
        fun args(): String {
            return try {
                "$uri".substring(9 + host.length)
            } catch (e: Exception) {
                ""
            }
        }
        // Branches are tried in order, so the "http" test only catches URIs whose host matched
        // none of the cases above, and it matches "http" anywhere in the whole URI text.
        return when {
            host.startsWith("scenarios") -> {
                scenariosJump(args(), context)
            }
            host.startsWith("views") -> {
                viewsJump(args())
            }
            host.startsWith("actions") -> {
                actionsJump(args())
            }
            host.startsWith("updata") -> {
                false
            }

            host.startsWith("home") -> {
                true
            }
            host == "webdebug" -> { // h5调试 调试
                // If the URI does not begin with this exact prefix, replace leaves the whole text
                // as the address.
                val replace = "$uri".replace("ichuyeqingshu://webdebug/", "")
                WebViewActivity.open(context, replace)
                true
            }
            host == "webdebug-new" -> { // h5调试 调试
                val replace = "$uri".replace("ichuyeqingshu://webdebug-new/", "")
                NewWebViewActivity.open(context, replace)
                true
            }

            host == "creatework" -> {
                val replace = "$uri".replace("ichuyeqingshu://creatework/", "")
                true
            }
            "$uri".contains("http") -> {
                WebViewActivity.open(context, uri.toString())
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * 功能跳转
     */
    private fun scenariosJump(args: String, context: Context): Boolean {
        return if (args.endsWith("/service")) {
            ZhichiCustomerClient.getInstance().startCustomerService(context)
            true
        } else if (args.contains("openminprogram")) {
            val api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
            val request = WXLaunchMiniProgram.Req()
            // Example: "/openminprogram/gh_abc?path=pages/index" splits into
            // "/openminprogram/gh_abc" and "path=pages/index", giving userName "gh_abc" and path
            // "pages/index"; pieces after a second '?' are joined back with '?'.
            val argarray = args.split("\\?".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // 小程序原始id取 ? 之前部分的最后一段
            val miniid = argarray[0].split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[argarray[0].split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().size - 1]
            request.userName = miniid
            val patharray = StringBuffer()
            for (i in 1 until argarray.size) {
                if (i != argarray.size - 1) {
                    patharray.append(argarray[i] + "?")
                } else {
                    patharray.append(argarray[i])
                }
            }
            // Every "path=" is removed, not just the leading one.
            request.path = patharray.toString().replace("path=", "")
            api.sendReq(request)
            // Returns false even after the request has been sent.
            false
        } else {
            false
        }
    }

    /**
     * 页面跳转
     */
    private fun viewsJump(args: String): Boolean {
        return false

    }

    /**
     * 事件跳转
     */
    private fun actionsJump(args: String): Boolean {
        return false
    }
}
