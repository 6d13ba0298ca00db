/*
 * Sets up a WebView with DOM storage, file access, app cache and JavaScript turned on, then loads
 * a fixed page once the print configuration arrives. A custom client keeps every navigation inside
 * this same WebView. The emitted configuration is used only as a trigger, and its contents are
 * ignored.
 */
package com.belnelix.xiaoqingshu.home.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.WebView
import android.webkit.WebViewClient
import com.belnelix.xiaoqingshu.R
import com.belnelix.xiaoqingshu.splash.bean.PrintConfig
import com.belnelix.xiaoqingshu.utils.BootInfoManager
import com.belnelix.xiaoqingshu.utils.NetworkUtil
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_test_origin_webview_bug.*

class TestOriginWebviewBug : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_origin_webview_bug)

        val settings = webview.settings
        settings.domStorageEnabled = true
        settings.allowContentAccess = true
        // File URLs may not read other file URLs or any other origin, even though file access
        // itself is allowed below.
        settings.allowFileAccessFromFileURLs = false
        settings.allowFileAccess = true
        settings.setAppCacheEnabled(true)
        settings.setAppCachePath(cacheDir.absolutePath)
        settings.setJavaScriptEnabled(true)
        settings.setAllowUniversalAccessFromFileURLs(false)

        // Two extra tokens are added to the platform's default user agent, so the page's
        // navigator.userAgent and its request headers carry them.
        val ua = "${NetworkUtil.getDefaultUserAngent()} BelnelixPrint BelnelixOpen"
        settings.userAgentString = ua
        WebView.setWebContentsDebuggingEnabled(true)

        // Returning true after calling loadUrl cancels the WebView's own handling. Each link is
        // then reloaded here instead of being handed to another app.
        webview.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                webview.loadUrl(url)
                return true
            }
        }

        // The !! throws if getPrintConfig returns null. The empty error handler drops failures,
        // which leaves the WebView with no page.
        val observable: Observable<PrintConfig> = BootInfoManager.getPrintConfig()!!
        observable.subscribe(
                {
                    webview.loadUrl("http://dev.portal.example/#/homepage")
                },
                {}
        )
    }
}
