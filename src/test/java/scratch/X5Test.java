package scratch;

import android.app.Activity;
import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class X5Test {
    public static class Js { @android.webkit.JavascriptInterface public String hi(String s){return "hi "+s;} }
    @Test
    public void make() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        WebView w = new WebView(a, null, 0);
        System.out.println("X5 view: " + w.getView() + " x5core=" + w.getX5WebViewExtension() + " isX5=" + w.getIsX5Core());
        w.getSettings().setJavaScriptEnabled(true);
        com.tencent.smtt.sdk.WebSettings st = w.getSettings();
        st.setDomStorageEnabled(true); st.setAllowContentAccess(true); st.setAllowFileAccessFromFileURLs(true); st.setAllowFileAccess(true);
        st.setAppCacheEnabled(true); st.setAppCachePath(a.getCacheDir().getAbsolutePath()); st.setAllowUniversalAccessFromFileURLs(true);
        st.setUserAgentString(st.getUserAgentString() + " BelnelixPrint");
        WebView.setWebContentsDebuggingEnabled(true);
        w.setWebChromeClient(new com.tencent.smtt.sdk.WebChromeClient());
        java.util.Map<String,String> m = new java.util.HashMap<>(); m.put("Accept","image/webp");
        w.loadUrl("http://x.example/a", m);
        com.tencent.smtt.sdk.CookieManager.getInstance().setCookie("http://static.example/", "token=abc; Path=/");
        System.out.println("cookie: " + android.webkit.CookieManager.getInstance().getCookie("http://static.example/"));
        System.out.println("UA: " + w.getSettings().getUserAgentString());
        w.setWebViewClient(new WebViewClient());
        w.addJavascriptInterface(new Js(), "firstpage");
        w.loadUrl("http://static.example/h5/shop.html");
        android.webkit.WebView sys = (android.webkit.WebView) w.getView();
        System.out.println("last: " + shadowOf(sys).getLastLoadedUrl() + " js=" + shadowOf(sys).getJavascriptInterface("firstpage"));
        w.loadUrl("javascript:window.cy_receive('a','b','')");
        System.out.println("last: " + shadowOf(sys).getLastLoadedUrl());
        System.out.println("canGoBack " + w.canGoBack()+ " url " + w.getUrl());
        w.destroy();
    }
}
