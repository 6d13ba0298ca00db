/*
 * Looks up the cookies OkGo's cookie jar holds for one service URL and returns early when there
 * are none. Otherwise it takes the first cookie, parses a second URL and fetches the same store.
 */
package com.belnelix.xiaoqingshu.newedit.utils

import com.belnelix.xiaoqingshu.utils.Format
import com.lzy.okgo.OkGo
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

class CookieUtils{
    companion object {
        fun setCookie() {
            val cookie = OkGo.getInstance().cookieJar.cookieStore
                .getCookie(
                    "http://agent.service.example/".toHttpUrlOrNull()
                )
            if (Format.isEmpty(cookie))
                return
            // toHttpUrlOrNull gives null rather than throwing on a malformed URL.
            val url = "http://ocelot.service.example/".toHttpUrlOrNull()
            val firstCookie = cookie[0]
            val cookieStore = OkGo.getInstance().cookieJar.cookieStore
        }
    }
}
