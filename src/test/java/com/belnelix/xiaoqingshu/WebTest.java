package com.belnelix.xiaoqingshu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.belnelix.xiaoqingshu.detail.holder.WorkShareDialog;
import com.belnelix.xiaoqingshu.edit.activity.SelectProductActivity;
import com.belnelix.xiaoqingshu.home.activity.NewMainActivity;
import com.belnelix.xiaoqingshu.newedit.activity.NewDetailActivity;
import com.belnelix.xiaoqingshu.newedit.activity.NewWebViewActivity;
import com.belnelix.xiaoqingshu.newedit.activity.WebEditImageActivity;
import com.belnelix.xiaoqingshu.newedit.view.WebViewInterface;
import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry;
import com.belnelix.xiaoqingshu.pictorial.activity.PictorialActivity;
import com.belnelix.xiaoqingshu.utils.UriResolveUtisl;
import com.belnelix.xiaoqingshu.webview.activity.PreviewImageActivity;
import com.belnelix.xiaoqingshu.webview.activity.WebViewActivity;
import com.belnelix.xiaoqingshu.webview.repository.PayResultHolder;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import apphost.AppHost;
import apphost.WeChatApp;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web screens and their JS bridge, deep links, WeChat payment (issue 10); the pictorial order (issue 11). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WebTest {
    private static final String PRODUCT = "http://static.example/h5/product.html?product=p1";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startAndLogIn() throws Exception {
        StubServer.stop();
        StubServer.start();
        AppHost.walk(6); // splash (boot config), login, home
        shadowOf(app).clearNextStartedActivities();
    }

    private static ShadowWebView web(Activity a) throws Exception {
        View wv = AppHost.find(a, "webview");
        return shadowOf((android.webkit.WebView) wv.getClass().getMethod("getView").invoke(wv));
    }

    /** The bridge call run as the page would, then what the page got back (the last script loaded into it). */
    private static String call(Activity a, Runnable bridgeCall) throws Exception {
        bridgeCall.run();
        AppHost.settle();
        return web(a).getLastLoadedUrl();
    }

    private Class<?> opened() {
        Intent i = shadowOf(app).getNextStartedActivity();
        return i == null ? null : i.getComponent() == null ? Object.class : classOf(i);
    }

    private static Class<?> classOf(Intent i) {
        try {
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return Object.class;
        }
    }

    /** What the server stand-in serves at url (read directly, not through the app). */
    private static String get(String url) throws Exception {
        try (java.util.Scanner s = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    private File image(String name, int w, int h) throws Exception {
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f;
    }

    @Test
    public void webScreenLoadsItsServedPageAndOldBridgeCallsReachTheirHandlers() throws Exception {
        ActivityController<WebViewActivity> c = Robolectric.buildActivity(WebViewActivity.class, new Intent(app, WebViewActivity.class)
                .putExtra("url", PRODUCT).putExtra("order_json", "{\"id\":\"o9\"}")).create();
        String page = web(c.get()).getLastLoadedUrl();
        assertEquals(PRODUCT, page);
        WebViewActivity a = c.start().postCreate(null).resume().visible().get();
        AppHost.settle();
        assertTrue(get(page).contains("firstpage.qinghuakan('p2')"));
        WebViewActivity.JsInterface js = (WebViewActivity.JsInterface) web(a).getJavascriptInterface("firstpage");

        // answers back to the page
        assertTrue(call(a, () -> js.login("{\"domain\":\"agent.service.example\"}")).startsWith("javascript:window.cy_receive('login','[\"token="));
        assertEquals("javascript:window.PreOrder('{\"id\":\"o9\"}');", call(a, js::preOrder));
        String png = image("d.png", 4, 6).getPath();
        assertTrue(call(a, () -> js.downloadImage("{\"path\":\"" + png + "\"}")).startsWith("javascript:window.cy_receive('downloadImage','{\"base64\":\"data:image/png;base64,iVBOR"));
        assertTrue(call(a, () -> js.openWorkDetail("{\"id\":1}")).startsWith("javascript:window.cy_receive('openWorkDetail','{\"id\":1}'"));
        assertEquals(NewDetailActivity.class, opened());

        // screens the calls open
        call(a, () -> js.viewImages("{\"index\":0,\"list\":[\"http://static.example/a.png\"]}"));
        assertEquals(PreviewImageActivity.class, opened());
        call(a, () -> js.qinghuakan("p2"));
        assertEquals(PictorialActivity.class, opened());
        call(a, () -> js.openPrint("http://static.example/h5/order.html"));
        assertEquals(WebViewActivity.class, opened());
        call(a, () -> js.editImage("{\"path\":\"" + png + "\",\"width\":100,\"height\":150}"));
        assertEquals(WebEditImageActivity.class, opened());
        call(a, () -> js.chooseImage("{\"minCount\":1,\"maxCount\":2}"));
        assertEquals(12, shadowOf(a).getNextStartedActivityForResult().requestCode);
        shadowOf(app).clearNextStartedActivities();
        call(a, () -> js.selectWork("print", 0));
        assertEquals(NewMainActivity.class, opened());
        call(a, () -> js.share("{\"title\":\"t\",\"description\":\"d\",\"url\":\"" + PRODUCT + "\",\"thumbnail\":\"http://static.example/a.png\"}"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof WorkShareDialog && ShadowDialog.getLatestDialog().isShowing());
        call(a, () -> js.selectProduct(1));
        assertEquals(SelectProductActivity.class, opened());
        assertTrue(a.isFinishing());
    }

    @Test
    public void newWebScreenBridgeAnswersReachThePage() throws Exception {
        NewWebViewActivity a = (NewWebViewActivity) AppHost.start(new Intent(app, NewWebViewActivity.class).putExtra("url", PRODUCT));
        assertEquals(PRODUCT, web(a).getLastLoadedUrl());
        WebViewInterface js = (WebViewInterface) web(a).getJavascriptInterface("firstpage");

        String login = call(a, () -> js.login("{\"domain\":\"agent.service.example\"}"));
        assertTrue(login, login.startsWith("javascript:window.cy_receive('login','{") && login.contains("\"token\":\""));
        String open = "{\"path\":\"http://static.example/h5/shop.html\"}";
        assertEquals("javascript:window.cy_receive('openWindow','" + open + "','');", call(a, () -> js.openWindow(open)));
        assertEquals(WebViewActivity.class, opened());
        call(a, () -> js.setNavbar("{\"title\":\"订单\",\"right\":{\"text\":\"完成\"}}"));
        assertEquals("订单", ((TextView) AppHost.find(a, "tv_title")).getText().toString());
        assertEquals("javascript:window.cy_receive('clickNavbarRight','{}','');", call(a, () -> AppHost.find(a, "dtv_more").performClick()));
        call(a, () -> js.requestShare("{\"media\":\"webPage\",\"webPage\":{\"title\":\"t\",\"desc\":\"d\",\"link\":\"" + PRODUCT + "\",\"thumbnail\":\"http://static.example/a.png\"}}"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof WorkShareDialog && ShadowDialog.getLatestDialog().isShowing());
        call(a, () -> js.closeWindow("{}"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void deepLinksOpenTheirScreens() throws Exception {
        Activity home = AppHost.start(new Intent(app, NewMainActivity.class));
        assertTrue(UriResolveUtisl.INSTANCE.resolve(home, android.net.Uri.parse("ichuyeqingshu://webdebug/" + PRODUCT)));
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class, classOf(i));
        assertEquals(PRODUCT, i.getStringExtra("url").replace("&v3=true", ""));
        assertTrue(UriResolveUtisl.INSTANCE.resolve(home, android.net.Uri.parse("ichuyeqingshu://webdebug-new/" + PRODUCT)));
        assertEquals(NewWebViewActivity.class, opened());
        assertFalse(UriResolveUtisl.INSTANCE.resolve(home, android.net.Uri.parse("ichuyeqingshu://views/nothing")));
        assertEquals(null, opened());
    }

    @Test
    public void wechatPaymentEndsUnpaidWithTheCodesMessage() throws Exception {
        WeChatApp.install();
        String credential = "{\"appid\":\"wx_stub\",\"partnerid\":\"stub\",\"prepayid\":\"prepay_o1\",\"package\":\"Sign=WXPay\",\"noncestr\":\"o1\",\"timestamp\":\"1\",\"sign\":\"stub\"}";
        ActivityController<WebViewActivity> c = Robolectric.buildActivity(WebViewActivity.class, new Intent(app, WebViewActivity.class).putExtra("url", PRODUCT)).setup();
        WebViewActivity a = c.get();
        WebViewActivity.JsInterface js = (WebViewActivity.JsInterface) web(a).getJavascriptInterface("firstpage");
        js.requestPay("{\"order\":{\"orderId\":\"o1\",\"accountId\":\"u1\",\"total\":100,\"currencyType\":\"CNY\",\"items\":[]}}");
        call(a, () -> js.pay(credential));
        NewWebViewActivity n = (NewWebViewActivity) AppHost.start(new Intent(app, NewWebViewActivity.class).putExtra("url", PRODUCT));
        WebViewInterface njs = (WebViewInterface) web(n).getJavascriptInterface("firstpage");
        call(n, () -> njs.requestPay("{\"provider\":\"weixin\",\"credential\":" + credential + "}"));

        ShadowLog.clear();
        Activity answer = AppHost.start(WeChatApp.payAnswer("prepay_o1")); // WeChat: unpaid
        assertTrue(answer.isFinishing());
        assertFalse(PayResultHolder.result);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("支付失败 " + BaseResp.ErrCode.ERR_COMM)));
        String toPage = web(n).getLastLoadedUrl();
        assertTrue(toPage, toPage.startsWith("javascript:window.cy_receive('requestPay','{") && toPage.contains("\"errCode\":-1"));
        c.pause().resume();
        assertFalse(web(a).getLastLoadedUrl().contains("payComplete"));

        WeChatApp.payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        try {
            AppHost.start(WeChatApp.payAnswer("prepay_o1"));
            assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        } finally {
            WeChatApp.payErrCode = BaseResp.ErrCode.ERR_COMM;
        }
    }

    @Test
    public void pictorialNeedsTwentyPhotosThenUploadsThemAndPreOrderReachesTheOrderPage() throws Exception {
        // the phone is on Wi-Fi (the upload sends the network type name; Robolectric's default network has none)
        android.net.NetworkInfo wifi = ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        PictorialActivity p = (PictorialActivity) AppHost.start(new Intent(app, PictorialActivity.class).putExtra("prodcutId", "p2"));
        Intent picker = shadowOf(p).getNextStartedActivityForResult().intent;
        shadowOf(app).clearNextStartedActivities();
        ArrayList<PhotoEntry> picked = new ArrayList<>();
        for (int i = 0; i < 19; i++) picked.add(new PhotoEntry(i, image("p" + i + ".png", 30, 40 + i).getPath(), i, 30, 40 + i, "b", "b"));
        shadowOf(p).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("photos", picked));
        AppHost.settle();
        assertEquals("还需要1张照片", ((TextView) AppHost.find(p, "tv_need_photos")).getText().toString());
        assertFalse(AppHost.find(p, "pb_order").isClickable());

        ArrayList<PhotoEntry> last = new ArrayList<>();
        last.add(new PhotoEntry(19, image("p19.png", 30, 59).getPath(), 19, 30, 59, "b", "b"));
        shadowOf(p).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("photos", last));
        AppHost.settle();
        assertEquals(View.INVISIBLE, AppHost.find(p, "tv_need_photos").getVisibility());
        AppHost.find(p, "iv_set_cover").performClick(); // cover mode: pick the cover photo
        AppHost.settle();
        ((android.support.v7.widget.RecyclerView) AppHost.find(p, "rv_photos")).getChildAt(0).findViewById(R.id.fl_set_cover).performClick();
        AppHost.settle();
        AppHost.find(p, "pb_order").performClick();
        for (int i = 0; i < 5 && shadowOf(app).peekNextStartedActivity() == null; i++) AppHost.settle();

        Intent order = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class, classOf(order));
        assertEquals("http://static.example/h5/product.html?pay=1", order.getStringExtra("url")); // the boot config's product page
        com.alibaba.fastjson.JSONArray urls = com.alibaba.fastjson.JSON.parseObject(order.getStringExtra("order_json")).getJSONArray("photos");
        assertEquals(21, urls.size()); // the cover first, then the 20 photos
        for (Object u : urls) assertTrue(get((String) u) != null); // uploaded to the server stand-in
        WebViewActivity w = (WebViewActivity) AppHost.start(order);
        WebViewActivity.JsInterface js = (WebViewActivity.JsInterface) web(w).getJavascriptInterface("firstpage");
        String preOrder = call(w, js::preOrder);
        assertTrue(preOrder, preOrder.startsWith("javascript:window.PreOrder('") && preOrder.endsWith("');"));
        com.alibaba.fastjson.JSONObject answer = com.alibaba.fastjson.JSON.parseObject(preOrder.substring(28, preOrder.length() - 3));
        assertEquals("o1", answer.getString("id"));
        assertEquals(urls.get(0), answer.getString("cover"));
    }
}
