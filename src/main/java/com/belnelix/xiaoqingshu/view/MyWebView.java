/*
 * A web view that sets its storage, script and file access options and sends every navigation
 * through its own loadUrl. That loadUrl copies a session cookie from the OkGo cookie store into
 * the web cookie manager and adds an image Accept header. On a load error it can swap itself for a
 * caller-supplied error view that reloads when tapped. Native results go back to the page as calls
 * to window.cy_receive(callId, data, error): exactly one of data and error is filled, and callId
 * ties the reply to the page's request.
 */
package com.belnelix.xiaoqingshu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belnelix.xiaoqingshu.utils.Format;
import com.belnelix.xiaoqingshu.utils.NetworkUtil;
import com.lzy.okgo.OkGo;
import com.orhanobut.logger.Logger;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class MyWebView extends WebView {

    private String mUa = "";
    private View mErrorView;

    public String getUa() {
        return mUa;
    }

    public void setUa(String mUa) {
        // The user agent is the default string plus two fixed markers plus the given suffix. The
        // mUa field is left unchanged here.
        String ua = NetworkUtil.getDefaultUserAngent()+" BelnelixPrint BelnelixOpen " + mUa;
        getSettings().setUserAgentString(ua);
    }

    public MyWebView(Context context) {
        this(context, null);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

        // Turns on remote content debugging for both the SDK web view and the platform
        // android.webkit web view.
        WebView.setWebContentsDebuggingEnabled(true);
        android.webkit.WebView.setWebContentsDebuggingEnabled(true);
    }

    private void init() {

        WebSettings settings = getSettings();
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(getContext().getCacheDir().getAbsolutePath());
        settings.setJavaScriptEnabled(true);
        settings.setAllowUniversalAccessFromFileURLs(false);

        settings.setUserAgentString(NetworkUtil.getDefaultUserAngent()+" BelnelixPrint BelnelixOpen" + mUa);

        setWebChromeClient(new WebChromeClient());

        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Sending links through the overridden loadUrl gives every in-page navigation the
                // cookie and the Accept header. Returning true tells the view the host has handled
                // the navigation.
                loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                error(view);
            }


            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
                return super.shouldInterceptRequest(webView, s);
            }

            /**
             * 错误显示
             *
             * @param view
             */
            public void error(final WebView view) {
                // Does nothing until setErrorView has supplied a view. Each error installs a new
                // click listener, which replaces the previous one.
                if (null != mErrorView) {
                    view.setVisibility(View.GONE);
                    mErrorView.setVisibility(View.VISIBLE);

                    // 重新加载
                    mErrorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            view.reload();
                            mErrorView.setVisibility(GONE);

                            view.setVisibility(View.VISIBLE);
                        }
                    });
                }

            }
        });
    }

    public void setErrorView(View view) {
        mErrorView = view;
    }

    @Override
    public void loadUrl(String url) {
        Logger.d(url);
        // Runs before the load so that the cookie is already in the cookie manager when the
        // request goes out.
        setCookies(url);
        Map<String, String> map = new HashMap<>();
        map.put("Accept", "image/webp,image/jpeg,image/png,image/gif,image/*;q=0.8");
        super.loadUrl(url, map);

    }

    private void setCookies(String url) {
        // Only the first cookie stored for the fixed app host is considered. HttpUrl.parse returns
        // null for URLs that are not http or https, such as javascript: URLs, so those are
        // skipped.
        List<Cookie> cookies = OkGo.getInstance().getCookieJar().getCookieStore().getCookie(HttpUrl.parse("http://app-host.example/"));

        if (!Format.isEmpty(cookies)) {
            Cookie cookie = cookies.get(0);
            HttpUrl target = HttpUrl.parse(url);
            // Cookie.matches checks the cookie's domain, path and secure flag against the target.
            if (target != null && cookie.matches(target)) {
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setCookie(url, cookie.toString());
            }
        }

    }

    public interface JsFunNames {
        String LOGIN = "login";
        String SETNAVBAR = "setNavbar";
        String CHOOSEIMAGE = "chooseImage";
        String REQUESTPAY = "requestPay";
        String DOWNLOADIMAGE = "downloadImage";
        String CLICKNAVBARLEFT = "clickNavbarLeft";
        String CLICKNAVBARRIGHT = "clickNavbarRight";
        String SAVEWORKCOVER = "saveWorkCover";
        String EDITIMAGE = "editImage";
        String OPENWORKDETAILD = "openWorkDetail";

    }


    /**
     * 请求成功
     *
     * @param callId
     * @param data
     */
    public void callSuccess(String callId, Object data) {

        if (data instanceof String) {
            // Strings are passed as they are, and any other object is serialized with fastjson
            // first. For example, callId "7" with data "it's" yields
            // window.cy_receive('7','it\'s',''), where the empty third argument means no error.
            super.loadUrl("javascript:window.cy_receive('" + jsString(callId) + "','" + jsString((String) data) + "','');");

        } else {
            super.loadUrl("javascript:window.cy_receive('" + jsString(callId) + "','" + jsString(JSON.toJSONString(data)) + "','');");

        }

    }



    public void callSuccessBase64(String callId, String base64) {
        // callId and base64 are inserted without escaping, inside a JSON text {"base64":"..."}.
        // Appending the null object writes the word null as the third argument.
        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append("javascript:")
                .append("window.cy_receive(")
                .append("'")
                .append(callId)
                .append("','")
                .append("{\"base64\":\"")
                .append(base64)
                .append("\"}")
                .append("',")
                .append((Object) null)
                .append(");");

        super.loadUrl(stringBuffer.toString());
    }

    public void callError(String callId, String msg, String request) {
        JSONObject object = new JSONObject();
        object.put("error", msg);
        object.put("request", request);
        // The data slot is the script value null, and the error slot carries a JSON text such as
        // {"error":"msg","request":"..."}.
        super.loadUrl("javascript:window.cy_receive('" + jsString(callId) + "'," + null + ",'" + jsString(object.toJSONString()) + "');");
    }

    /** Escapes text for a single-quoted script string; text without a quote, backslash or line break stays as it is. */
    private static String jsString(String s) {
        // String.valueOf turns a null argument into "null". Backslashes are escaped first, so the
        // backslashes added for quotes and line breaks are not doubled.
        return String.valueOf(s).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    public void loadJs(String cmd) {
        // Goes straight to the base loadUrl, so no cookie copy and no Accept header are applied.
        super.loadUrl(cmd);
    }


}
