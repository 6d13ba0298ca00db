/*
 * Robolectric tests of the app's two web screens and their JavaScript bridges, run against a
 * restarted stub server after walking from splash through login to home. A bridge method is called
 * as the page would call it, queued work is settled, and the last script the screen loaded into
 * its WebView is read as the answer. Most answers are a window.cy_receive call naming the method,
 * followed by a JSON argument or null when refused. Other tests cover the screens that bridge
 * calls start, deep links, the crop editor, WeChat payment results, and the twenty-photo pictorial
 * order through to its pre-order script.
 */
package com.belnelix.xiaoqingshu;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import apphost.AppHost;
import apphost.WeChatApp;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web screens and their JS bridges, deep links, WeChat payment; the pictorial order. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WebTest {
    /**
     * A product page served by the stub server. Its host ends in .example, the suffix
     * MySPCookieStore treats as the app's own service, and its existing query string matters for
     * the deep-link test.
     */
    private static final String PRODUCT = "http://static.example/h5/product.html?product=p1";
    /**
     * The prefix every cy_receive answer starts with; the bridge method's name is the first quoted
     * argument after it.
     */
    private static final String CB = "javascript:window.cy_receive('";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startAndLogIn() throws Exception {
        StubServer.stop();
        StubServer.start();
        AppHost.walk(6); // splash (boot config), login, home
        // Clearing what was started while walking to home means opened() and the intent lookups in
        // each test see only the screens that test starts.
        shadowOf(app).clearNextStartedActivities();
    }

    private static ShadowWebView web(Activity a) throws Exception {
        View wv = AppHost.find(a, "webview");
        // The view with id webview wraps the real WebView, so getView is called through reflection
        // to reach it and get its shadow.
        return shadowOf((WebView) wv.getClass().getMethod("getView").invoke(wv));
    }

    /** The page's bridge object, window.firstpage. */
    @SuppressWarnings("unchecked")
    private static <T> T bridge(Activity a) throws Exception {
        // Unchecked cast: the caller's variable type picks the bridge class, and a wrong type
        // fails with ClassCastException at the assignment.
        return (T) web(a).getJavascriptInterface("firstpage");
    }

    /** Runs a bridge call as the page would; returns what the app sent back into the page (the last script loaded). */
    private static String call(Activity a, Runnable bridgeCall) throws Exception {
        bridgeCall.run();
        // Settling before reading lets work the bridge queued on the paused looper run, including
        // loading its answer script.
        AppHost.settle();
        return web(a).getLastLoadedUrl();
    }

    private Class<?> opened() throws Exception {
        Intent i = shadowOf(app).getNextStartedActivity();
        // Returns null when nothing was started, so a test can assert that a call opened no
        // screen.
        return i == null ? null : Class.forName(i.getComponent().getClassName());
    }

    private static String get(String url) throws Exception {
        // The \A delimiter makes next() return the whole body as one token. An empty body makes
        // next() throw rather than return an empty string.
        try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    private String image(String name, int w, int h) throws Exception {
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            // Writes a blank w by h PNG into the cache directory and returns its path, which is
            // the form the bridges are given.
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f.getPath();
    }

    @Test
    public void webScreenLoadsItsServedPageAndOldBridgeCallsReachTheirHandlers() throws Exception {
        // The screen is only created, so the login bridge can be tried before it resumes.
        // order_json holds the order that the pre-order answer should pass back unchanged.
        ActivityController<WebViewActivity> c = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("url", PRODUCT).putExtra("order_json", "{\"id\":\"o9\"}")).create();
        assertEquals(PRODUCT, web(c.get()).getLastLoadedUrl());
        // The served page itself contains the qinghuakan bridge call, checked by fetching the same
        // URL over HTTP.
        assertTrue(get(PRODUCT).contains("firstpage.qinghuakan('p2')"));
        WebViewActivity.JsInterface js = bridge(c.get());
        // the page asks for the login as it loads (once resumed, the test's WebView takes the script the screen sends as its page)
        assertTrue(call(c.get(), () -> js.login("{'domain':'agent.service.example'}")).startsWith(CB + "login','[\"token="));
        // Runs the rest of the lifecycle, then settles so start-up work finishes before the next
        // bridge calls.
        WebViewActivity a = c.start().postCreate(null).resume().visible().get();
        AppHost.settle();

        // preOrder answers with a PreOrder call carrying order_json as given, not through
        // cy_receive.
        assertEquals("javascript:window.PreOrder('{\"id\":\"o9\"}');", call(a, js::preOrder));
        String png = image("d.png", 4, 6);
        // Given a PNG path, downloadImage answers with the image as a base64 PNG data URL.
        assertTrue(call(a, () -> js.downloadImage("{'path':'" + png + "'}")).startsWith(CB + "downloadImage','{\"base64\":\"data:image/png;base64,iVBOR"));
        // openWorkDetail passes its argument back to the page and also starts the work's detail
        // screen.
        assertTrue(call(a, () -> js.openWorkDetail("{\"id\":1}")).startsWith(CB + "openWorkDetail','{\"id\":1}'"));
        assertEquals(NewDetailActivity.class, opened());

        call(a, () -> js.viewImages("{'index':0,'list':['http://static.example/a.png']}"));
        assertEquals(PreviewImageActivity.class, opened());
        call(a, () -> js.qinghuakan("p2"));
        assertEquals(PictorialActivity.class, opened());
        call(a, () -> js.openPrint("http://static.example/h5/order.html"));
        assertEquals(WebViewActivity.class, opened());
        call(a, () -> js.editImage("{'path':'" + png + "','width':100,'height':150}"));
        assertEquals(WebEditImageActivity.class, opened());
        call(a, () -> js.chooseImage("{'minCount':1,'maxCount':2}"));
        // chooseImage starts the photo picker for a result, with 12 as the expected request code.
        assertEquals(12, shadowOf(a).getNextStartedActivityForResult().requestCode); // the picker
        // The picker was started for a result, and that start is also recorded in the
        // application's started list. Clearing that list keeps opened() pointed at the next call's
        // screen.
        shadowOf(app).clearNextStartedActivities();
        call(a, () -> js.selectWork("print", 0));
        assertEquals(NewMainActivity.class, opened());
        // The share bridge shows the app's share dialog rather than starting an activity, so the
        // dialog is checked instead of opened().
        call(a, () -> js.share("{'title':'t','description':'d','url':'" + PRODUCT + "','thumbnail':'http://static.example/a.png'}"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof WorkShareDialog && ShadowDialog.getLatestDialog().isShowing());
        call(a, () -> js.selectProduct(1));
        assertEquals(SelectProductActivity.class, opened());
        // selectProduct also finishes this screen after opening the product chooser.
        assertTrue(a.isFinishing());
    }

    @Test
    public void newWebScreenBridgeAnswersReachThePage() throws Exception {
        // The new web screen is started fully through AppHost, so its bridge calls run on a
        // resumed screen from the start.
        NewWebViewActivity a = (NewWebViewActivity) AppHost.start(new Intent(app, NewWebViewActivity.class).putExtra("url", PRODUCT));
        assertEquals(PRODUCT, web(a).getLastLoadedUrl());
        WebViewInterface js = bridge(a);

        String login = call(a, () -> js.login("{'domain':'agent.service.example'}"));
        // Unlike the old screen, which answers with a list of cookie strings, the new one answers
        // login with a JSON object holding a token field.
        assertTrue(login, login.startsWith(CB + "login','{") && login.contains("\"token\":\""));
        String open = "{\"path\":\"http://static.example/h5/shop.html\"}";
        // openWindow returns its JSON with an empty third argument and opens the old web screen on
        // the given path.
        assertEquals(CB + "openWindow','" + open + "','');", call(a, () -> js.openWindow(open)));
        assertEquals(WebViewActivity.class, opened());
        // setNavbar sets the title text. Clicking the right-hand button then sends
        // clickNavbarRight with an empty object.
        call(a, () -> js.setNavbar("{'title':'订单','right':{'text':'完成'}}"));
        assertEquals("订单", ((TextView) AppHost.find(a, "tv_title")).getText().toString());
        assertEquals(CB + "clickNavbarRight','{}','');", call(a, () -> AppHost.find(a, "dtv_more").performClick()));
        call(a, () -> js.requestShare("{'media':'webPage','webPage':{'title':'t','desc':'d','link':'" + PRODUCT + "','thumbnail':'http://static.example/a.png'}}"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof WorkShareDialog && ShadowDialog.getLatestDialog().isShowing());
        // closeWindow finishes the screen without any answer being checked.
        call(a, () -> js.closeWindow("{}"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void bridgesReadNoFileButAnImageAndGiveCookiesOnlyToTheAppsPages() throws Exception {
        // A private file whose content looks like a token, used to show that downloadImage hands
        // back nothing for a file that is not an image.
        File notes = new File(app.getFilesDir(), "notes.txt");
        try (FileOutputStream o = new FileOutputStream(notes)) {
            o.write("token=private".getBytes("UTF-8"));
        }
        // A host outside .example, where both screens answer login with null instead of cookies.
        String other = "http://elsewhere.test/page.html";
        // Only created, as in the first test, which is enough for the bridge to answer.
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, new Intent(app, WebViewActivity.class).putExtra("url", other)).create().get();
        WebViewActivity.JsInterface js = bridge(a);
        assertTrue(call(a, () -> js.login("{'domain':'agent.service.example'}")).startsWith(CB + "login',null"));
        // A non-image file is refused with null, so its content never reaches the page.
        assertTrue(call(a, () -> js.downloadImage("{'path':'" + notes + "'}")).startsWith(CB + "downloadImage',null"));

        NewWebViewActivity n = (NewWebViewActivity) AppHost.start(new Intent(app, NewWebViewActivity.class).putExtra("url", other));
        WebViewInterface njs = bridge(n);
        assertTrue(call(n, () -> njs.login("{'domain':'agent.service.example'}")).startsWith(CB + "login',null"));
        assertTrue(call(n, () -> njs.downloadImage("{'path':'" + notes + "'}")).startsWith(CB + "downloadImage',null"));
    }

    /** Runs a bridge call on a thread of its own, as the WebView calls its bridges. */
    private static void onBridgeThread(Runnable bridgeCall) throws Exception {
        // The bridge runs on a separate thread and is joined before settling, so any work it posts
        // to the main looper already exists when that looper runs.
        Thread t = new Thread(bridgeCall);
        t.start();
        t.join();
        AppHost.settle();
    }

    /**
     * Native graphics mode gives bitmaps with real pixels, which the image share here works on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bridgeCallsOnTheWebViewsThreadShowTheWorkAndTheImageShare() throws Exception {
        // setup() runs the whole lifecycle up to visible before the bridge is called.
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, new Intent(app, WebViewActivity.class).putExtra("url", PRODUCT)).setup().get();
        WebViewActivity.JsInterface js = bridge(a);
        // Even when called off the main thread, openWorkDetail must start the detail screen.
        onBridgeThread(() -> js.openWorkDetail("{\"id\":1}"));
        assertEquals(NewDetailActivity.class, opened());

        NewWebViewActivity n = (NewWebViewActivity) AppHost.start(new Intent(app, NewWebViewActivity.class).putExtra("url", PRODUCT));
        WebViewInterface njs = bridge(n);
        String png = image("s.png", 4, 6);
        onBridgeThread(() -> njs.requestShare("{'media':'image','image':{'path':'" + png + "'}}"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof WorkShareDialog && sheet.isShowing());
        sheet.findViewById(R.id.more).performClick(); // the system share sheet gets the image
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The chooser intent wraps the actual share intent in EXTRA_INTENT, and its type shows
        // that an image is being shared.
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    @Test
    public void deepLinksOpenTheirScreens() throws Exception {
        Activity home = AppHost.start(new Intent(app, NewMainActivity.class));
        // A webdebug link opens the old web screen on the rest of the path with &v3=true added.
        // For example, product.html?product=p1 becomes product.html?product=p1&v3=true. peek
        // leaves the intent in place for opened().
        assertTrue(UriResolveUtisl.INSTANCE.resolve(home, Uri.parse("ichuyeqingshu://webdebug/" + PRODUCT)));
        Intent i = shadowOf(app).peekNextStartedActivity();
        assertEquals(PRODUCT + "&v3=true", i.getStringExtra("url"));
        assertEquals(WebViewActivity.class, opened());
        // The webdebug-new form of the same link opens the new web screen instead.
        assertTrue(UriResolveUtisl.INSTANCE.resolve(home, Uri.parse("ichuyeqingshu://webdebug-new/" + PRODUCT)));
        assertEquals(NewWebViewActivity.class, opened());
        // An unknown path returns false and starts nothing.
        assertFalse(UriResolveUtisl.INSTANCE.resolve(home, Uri.parse("ichuyeqingshu://views/nothing")));
        assertEquals(null, opened());
    }

    @Test
    public void setTabBarIndexAndOutsideLinksReachTheRunningHome() throws Exception {
        Activity home = AppHost.start(new Intent(app, NewMainActivity.class));
        NewWebViewActivity a = (NewWebViewActivity) AppHost.start(new Intent(app, NewWebViewActivity.class).putExtra("url", PRODUCT));
        WebViewInterface js = bridge(a);
        call(a, () -> js.setTabBarIndex("{'index':1}"));
        // Changing tab restarts home through an intent, and starting that intent must return the
        // running home instance rather than a second one.
        assertSame(home, AppHost.start(shadowOf(app).getNextStartedActivity())); // no second home
        assertEquals(1, ((TabLayout) AppHost.find(home, "tl_main_tabs")).getSelectedTabPosition());

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ichuyeqingshu://webdebug-new/" + PRODUCT)).addCategory(Intent.CATEGORY_BROWSABLE);
        // The handler for the browsable link is resolved from the package manager, so the link is
        // started as the system would start it. That handler hands it to the running home, which
        // then opens the new web screen.
        link.setComponent(new ComponentName(app, app.getPackageManager().resolveActivity(link, 0).activityInfo.name));
        assertSame(home, AppHost.start(link));
        assertEquals(NewWebViewActivity.class, opened());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editImageOnTheChosenPhotoShowsItAndSendsItsCrop() throws Exception {
        // A solid red 40 by 40 image, so that the centre pixel of the crop can be checked for
        // colour afterwards.
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File photo = new File(app.getCacheDir(), "red.png");
        try (FileOutputStream o = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        NewWebViewActivity a = (NewWebViewActivity) AppHost.start(new Intent(app, NewWebViewActivity.class).putExtra("url", PRODUCT));
        WebViewInterface js = bridge(a);
        call(a, () -> js.chooseImage("{'minCount':1,'maxCount':1,'sizeType':['original']}"));
        ArrayList<PhotoEntry> picked = new ArrayList<>();
        picked.add(new PhotoEntry(0, photo.getPath(), 0, 40, 40, "b", "b"));
        // Hands the picker's result back as if the red photo had been chosen, which makes the
        // screen answer chooseImage into the page.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("photos", picked));
        shadowOf(app).clearNextStartedActivities();
        // The answer has the form cy_receive('chooseImage','{...}',...), so splitting on single
        // quotes puts the JSON at index 3. Its album array holds the path the page would use. This
        // relies on the JSON containing no single quote.
        String path = JSON.parseObject(web(a).getLastLoadedUrl().split("'")[3]).getJSONArray("album").getString(0);

        call(a, () -> js.editImage("{'path':'" + path + "','width':40,'height':40}"));
        // editImage starts the crop screen, which is started here so its views can be checked.
        Activity crop = AppHost.start(shadowOf(app).getNextStartedActivity());
        assertTrue(((ImageView) AppHost.find(crop, "img")).getDrawable() != null); // the photo shows
        // Clicking mDtvMore finishes the crop, and the result is sent back to the page as an
        // editImage answer.
        String done = call(a, () -> AppHost.find(crop, "mDtvMore").performClick());
        assertTrue(done, done.startsWith(CB + "editImage','{"));
        String cropped = JSON.parseObject(done.split("'")[3]).getString("path");
        // The returned path is a file URL behind a localhost prefix. Dropping the prefix leaves a
        // file URI whose decoded path the bitmap is read from.
        Bitmap b = BitmapFactory.decodeFile(Uri.parse(cropped.replace("http://localhost/file://", "")).getPath());
        int px = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // The thresholds leave room for small colour shifts from saving and scaling while still
        // ruling out a blank image.
        assertTrue(Integer.toHexString(px), Color.red(px) > 200 && Color.green(px) < 60 && Color.blue(px) < 60); // red, not blank
    }

    @Test
    public void wechatPaymentEndsUnpaidWithTheCodesMessage() throws Exception {
        WeChatApp.install();
        // One WeChat pay credential carrying prepay id prepay_o1, given to both bridges.
        String credential = "{'appid':'wx_stub','partnerid':'stub','prepayid':'prepay_o1','package':'Sign=WXPay','noncestr':'o1','timestamp':'1','sign':'stub'}";
        ActivityController<WebViewActivity> c = Robolectric.buildActivity(WebViewActivity.class, new Intent(app, WebViewActivity.class).putExtra("url", PRODUCT)).setup();
        WebViewActivity a = c.get();
        WebViewActivity.JsInterface js = bridge(a);
        // The old bridge receives the order through requestPay and pays through pay. The new
        // bridge takes the provider and credential in a single requestPay.
        js.requestPay("{'order':{'orderId':'o1','accountId':'u1','total':100,'currencyType':'CNY','items':[]}}");
        call(a, () -> js.pay(credential));
        NewWebViewActivity n = (NewWebViewActivity) AppHost.start(new Intent(app, NewWebViewActivity.class).putExtra("url", PRODUCT));
        WebViewInterface njs = bridge(n);
        call(n, () -> njs.requestPay("{'provider':'weixin','credential':" + credential + "}"));

        // The log is cleared so that only messages from the payment answers are searched.
        ShadowLog.clear();
        WeChatApp.receive(); // WeChat takes both bridges' payments and answers each: unpaid
        // Each of the two answers starts a result screen, which must finish itself straight away.
        for (int i = 0; i < 2; i++) assertTrue(AppHost.start(shadowOf(app).getNextStartedActivity()).isFinishing());
        // Neither answer may mark the payment as done.
        assertFalse(PayResultHolder.result);
        // The failure is logged together with ERR_COMM's code.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("支付失败 " + BaseResp.ErrCode.ERR_COMM)));
        String toPage = web(n).getLastLoadedUrl();
        // The new page receives requestPay with errCode -1 and the prepay id of its own payment.
        assertTrue(toPage, toPage.startsWith(CB + "requestPay','{") && toPage.contains("\"errCode\":-1") && toPage.contains("\"prepayId\":\"prepay_o1\""));
        // Pausing and resuming the old screen must not tell its page payComplete while the payment
        // is unpaid.
        c.pause().resume();
        assertFalse(web(a).getLastLoadedUrl().contains("payComplete"));

        // A cancel code leads to a toast instead. finally restores the default so that later tests
        // get ERR_COMM again.
        WeChatApp.payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        try {
            call(n, () -> njs.requestPay("{'provider':'weixin','credential':" + credential + "}"));
            WeChatApp.receive();
            AppHost.start(shadowOf(app).getNextStartedActivity());
            assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        } finally {
            WeChatApp.payErrCode = BaseResp.ErrCode.ERR_COMM;
        }
    }

    @Test
    public void pictorialNeedsTwentyPhotosThenUploadsThemAndPreOrderReachesTheOrderPage() throws Exception {
        // The screen opens the photo picker as soon as it starts. The extra's key is used exactly
        // as the screen reads it.
        PictorialActivity p = (PictorialActivity) AppHost.start(new Intent(app, PictorialActivity.class).putExtra("prodcutId", "p2"));
        Intent picker = shadowOf(p).getNextStartedActivityForResult().intent;
        shadowOf(app).clearNextStartedActivities();
        ArrayList<PhotoEntry> picked = new ArrayList<>(), last = new ArrayList<>();
        // Nineteen photos go in the first pick and the twentieth in a second pick. Heights of 40
        // plus i give each image a different size.
        for (int i = 0; i < 20; i++) (i < 19 ? picked : last).add(new PhotoEntry(i, image(i + ".png", 30, 40 + i), i, 30, 40 + i, "b", "b"));
        shadowOf(p).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("photos", picked));
        AppHost.settle();
        // With 19 photos the screen asks for one more and the order button stays unclickable.
        assertEquals("还需要1张照片", ((TextView) AppHost.find(p, "tv_need_photos")).getText().toString());
        assertFalse(AppHost.find(p, "pb_order").isClickable());

        shadowOf(p).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("photos", last));
        AppHost.settle();
        // The hint is hidden once the twentieth photo arrives.
        assertEquals(View.INVISIBLE, AppHost.find(p, "tv_need_photos").getVisibility());
        AppHost.find(p, "iv_set_cover").performClick(); // cover mode, then the first photo as cover
        // Cover mode is turned on first; the next click then marks the first photo in the grid as
        // the cover.
        AppHost.settle();
        ((RecyclerView) AppHost.find(p, "rv_photos")).getChildAt(0).findViewById(R.id.fl_set_cover).performClick();
        AppHost.settle();
        AppHost.find(p, "pb_order").performClick();
        // The uploads may need several settles, so up to five are run until a screen has started.
        for (int i = 0; i < 5 && shadowOf(app).peekNextStartedActivity() == null; i++) AppHost.settle();

        Intent order = shadowOf(app).getNextStartedActivity();
        assertEquals("http://static.example/h5/product.html?pay=1", order.getStringExtra("url")); // the boot config's product page
        JSONArray urls = JSON.parseObject(order.getStringExtra("order_json")).getJSONArray("photos");
        assertEquals(21, urls.size()); // the cover, then the 20 photos
        for (Object u : urls) assertTrue(get((String) u) != null); // held by the server stand-in
        WebViewActivity w = (WebViewActivity) AppHost.start(order);
        // The order screen's bridge is called for the pre-order script after that screen has
        // started.
        String preOrder = call(w, ((WebViewActivity.JsInterface) bridge(w))::preOrder);
        assertTrue(preOrder, preOrder.startsWith("javascript:window.PreOrder('") && preOrder.endsWith("');"));
        // substring(28, length - 3) strips the 28-character javascript:window.PreOrder(' prefix
        // and the three-character '); suffix, leaving the order JSON.
        assertEquals("o1", JSON.parseObject(preOrder.substring(28, preOrder.length() - 3)).getString("id"));
        // The order's cover field must be the first uploaded URL, which is the photo chosen as the
        // cover.
        assertEquals(urls.get(0), JSON.parseObject(preOrder.substring(28, preOrder.length() - 3)).getString("cover"));
    }
}
