/*
 * Robolectric tests for the user info screen and the screens it opens, checked against what the
 * server holds. Each test restarts StubServer, signs in from the account login screen, and clears
 * the started-activity record so the login's own navigation is not read as a screen's. The helper
 * http sends requests with the session token as a cookie, which lets a test read server records or
 * act as another client. The helper next starts the intent a screen asked for. The helper
 * enterInDialog feeds the debug dialogs, and loadedUrl reads what a web screen loaded.
 */
package com.belnelix.xiaoqingshu;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belnelix.xiaoqingshu.db.sp.SPClient;
import com.belnelix.xiaoqingshu.http.upload.QsUpload;
import com.belnelix.xiaoqingshu.login.activity.AccountLoginActivity;
import com.belnelix.xiaoqingshu.login.activity.LoginActivity;
import com.belnelix.xiaoqingshu.newedit.activity.NewWebViewActivity;
import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry;
import com.belnelix.xiaoqingshu.setting.activity.AboutActivity;
import com.belnelix.xiaoqingshu.setting.activity.UserInfoActivity;
import com.belnelix.xiaoqingshu.setting.activity.ValidateActivity;
import com.belnelix.xiaoqingshu.utils.FileSizeUtils;
import com.belnelix.xiaoqingshu.webview.activity.SimpleWebViewActivity;
import com.upyun.library.bean.UploadInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Scanner;

import javax.imageio.ImageIO;

import apphost.AppHost;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profile: nickname saved on the server (and a taken one refused), a new avatar picked, cropped and saved, a phone bound
 * with the SMS code, log out; terms and privacy, About, clearing the cache; the debug entries (a work imported from a
 * JSON URL, a typed URL opened from About).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProfileTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void login() throws Exception {
        // Stop comes before start so no earlier server keeps running.
        StubServer.stop();
        StubServer.start();
        AppHost.signInIfAsked(AppHost.start(new Intent(app, AccountLoginActivity.class)));
        // Without this, the first next() in a test would pick up the intent from the login flow.
        shadowOf(app).clearNextStartedActivities();
    }

    /** Raw call to the server stand-in (what it holds), not through the app; in the app's session. */
    static String http(String method, String url, String body) throws Exception {
        // The token is read from SPClient on every call, so the request always uses whatever
        // session the app holds at that moment; an empty default yields a cookie of just "token=".
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Cookie", "token=" + SPClient.getString("token", ""));
        // setDoOutput has to be set before getOutputStream, so the body is written only when it is
        // not null and GET requests send none.
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // The "\\A" delimiter makes the whole response a single token. An empty body makes next()
        // throw, and an error status makes getInputStream throw an IOException, so either failure
        // ends the test.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    /** Starts the activity the screen asked for last. */
    private Activity next() throws Exception {
        // Fails if the screen started nothing; otherwise the intent is removed from the record and
        // its activity is brought up.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertNotNull(i);
        return AppHost.start(i);
    }

    /** Types into the field of the dialog on top and closes it with back, as the debug dialogs take their entry. */
    private static void enterInDialog(String text) throws Exception {
        // Assumes the dialog's field is the first child of its content view; settle lets whatever
        // the entry triggers, such as a request or a started screen, run before the caller checks
        // it.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).setText(text);
        d.onBackPressed();
        AppHost.settle();
    }

    private static String loadedUrl(Activity a) throws Exception {
        // The view found by name is not itself an android WebView; it hands one out through a
        // public getView method, which is called by reflection before the shadow reads the last
        // loaded URL.
        View wv = AppHost.find(a, "webview");
        return shadowOf((WebView) wv.getClass().getMethod("getView").invoke(wv)).getLastLoadedUrl();
    }

    @Test
    public void termsAndPrivacyOpenTheirPages() throws Exception {
        Activity info = AppHost.start(new Intent(app, UserInfoActivity.class));
        // Both links are clicked on the same info activity, and each next() takes the one intent
        // its click produced.
        AppHost.find(info, "hint_service").performClick();
        Activity terms = next();
        assertEquals(SimpleWebViewActivity.class, terms.getClass());
        assertEquals("小情书服务协议", terms.getTitle().toString());
        assertEquals("file:///android_asset/service.html", loadedUrl(terms));
        AppHost.find(info, "hint_privacy").performClick();
        Activity privacy = next();
        assertEquals("小情书隐私政策", privacy.getTitle().toString());
        assertEquals("file:///android_asset/privacy.html", loadedUrl(privacy));
    }

    @Test
    public void aboutShowsTheVersionAndItsLongPressOpensATypedUrl() throws Exception {
        Activity info = AppHost.start(new Intent(app, UserInfoActivity.class));
        AppHost.find(info, "ll_about_app").performClick();
        Activity about = next();
        assertEquals(AboutActivity.class, about.getClass());
        // The version is read from the package manager, so the check follows whatever the build
        // sets, shown with a leading "V".
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals("V" + version, ((TextView) AppHost.find(about, "tv_version")).getText().toString());

        // A long press on the company text opens the URL dialog. The typed address produces an
        // intent for NewWebViewActivity with the address as its "url" extra, and the intent is
        // only inspected, not started.
        AppHost.find(about, "tv_company").performLongClick();
        AppHost.settle();
        enterInDialog("http://static.example/h5/shop.html");
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(NewWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://static.example/h5/shop.html", web.getStringExtra("url"));
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        AppHost.start(new Intent(app, UserInfoActivity.class)); // shows the avatar, which the image cache keeps
        Activity info = AppHost.start(new Intent(app, UserInfoActivity.class));
        String size = ((TextView) AppHost.find(info, "tv_cash")).getText().toString();
        // The size string is kept because the confirm dialog must quote it exactly.
        assertNotEquals("0B", size);
        AppHost.find(info, "ll_clear_cash").performClick();
        AppHost.settle();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要清除" + size + "缓存吗？", ask.getContentView().getText().toString());
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        AppHost.settle();
        // The cache folder is measured on disk directly, not through the screen's label.
        assertEquals("0B", FileSizeUtils.getAutoFileOrFilesSize(app.getCacheDir() + "/image_manager_disk_cache"));
    }

    @Test
    public void workImportedFromAJsonUrlIsCreatedOnTheServerWithItsPages() throws Exception {
        // An 80×60 image (all pixels zero) gives the imported page a real local file for its
        // photo.
        File photo = new File(app.getFilesDir(), "p.png");
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", photo);
        File json = new File(app.getFilesDir(), "work.json");
        // Two pages, the first with one photo pointing at the local file and the second with none,
        // so the import has to upload that photo and keep the page order.
        Files.write(json.toPath(), ("{\"cover\":{\"title\":\"导入的书\"},\"prologue\":{\"content\":\"序\"},\"pages\":["
                + "{\"id\":\"p1\",\"layout\":\"1-1-0-v2\",\"text\":\"a\",\"photos\":[{\"src\":\"" + photo + "\"}]},"
                + "{\"id\":\"p2\",\"layout\":\"0-v2\",\"text\":\"b\",\"photos\":[]}]}").getBytes(StandardCharsets.UTF_8));
        // The JSON file is uploaded through the app's upload client, and the returned URL is what
        // gets typed into the import dialog.
        String url = QsUpload.INSTANCE.getCyUpload().uploadFiles(new UploadInfo[]{new UploadInfo("assets", "",
                SPClient.getString("token", ""), json.getPath())}, null, true).get(0).getUrl(); // the JSON hosted on the stand-in

        Activity info = AppHost.start(new Intent(app, UserInfoActivity.class));
        // A long press on the About row opens the import dialog.
        AppHost.find(info, "ll_about_app").performLongClick();
        AppHost.settle();
        enterInDialog(url);
        JSONArray works = JSON.parseObject(http("GET", "http://agent.service.example/work/v4/work/", null)).getJSONObject("data").getJSONArray("items");
        // Exactly one work is listed after the import.
        assertEquals(1, works.size());
        JSONObject work = JSON.parseObject(http("GET", "http://agent.service.example/work/v4/work/" + works.getJSONObject(0).getString("id"), null)).getJSONObject("data");
        assertEquals("导入的书", work.getJSONObject("cover").getString("title"));
        JSONArray pages = work.getJSONArray("pages");
        assertEquals(2, pages.size());
        assertEquals("a", pages.getJSONObject(0).getString("text"));
        assertEquals("b", pages.getJSONObject(1).getString("text"));
        String src = pages.getJSONObject(0).getJSONArray("photos").getJSONObject(0).getString("src");
        // The local path must have been replaced by an uploaded address for the photo to start
        // with the upload prefix.
        assertTrue(src, src.startsWith("http://static.example/upload/"));
    }

    @Test
    public void newNicknameIsSavedAndATakenOneIsRefused() throws Exception {
        // Logs a second account in through the raw call, so the server has another user besides
        // the app's.
        http("POST", "http://agent.service.example/user/v3/login/weixin", "{\"code\":\"other\"}"); // a second user
        Activity info = AppHost.start(new Intent(app, UserInfoActivity.class));
        assertEquals("小情书用户", ((TextView) AppHost.find(info, "tv_nickname")).getText().toString());

        AppHost.type(info, "ll_nickname", "新的昵称");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The server record is checked as well as the label, so a change shown only locally would
        // fail.
        assertTrue(http("GET", "http://agent.service.example/user/v3/user/1", null).contains("\"新的昵称\""));
        assertEquals("新的昵称", ((TextView) AppHost.find(info, "tv_nickname")).getText().toString());

        AppHost.type(info, "ll_nickname", "微信用户2");
        // The second name must be refused with the taken-name toast.
        assertEquals("该昵称已经被占用", ShadowToast.getTextOfLatestToast());
        // The server record still holds the earlier name after the refusal.
        assertTrue(http("GET", "http://agent.service.example/user/v3/user/1", null).contains("\"新的昵称\""));
        Activity again = AppHost.start(new Intent(app, UserInfoActivity.class)); // the refused name is not kept
        assertEquals("新的昵称", ((TextView) AppHost.find(again, "tv_nickname")).getText().toString());
    }

    @Test
    public void newAvatarIsPickedCroppedAndSaved() throws Exception {
        Activity info = AppHost.start(new Intent(app, UserInfoActivity.class));
        // The picker is never launched. The test answers its intent directly with a one-photo list
        // under "photos", as the picker would.
        AppHost.find(info, "ll_header").performClick();
        Intent picker = shadowOf(app).getNextStartedActivity();
        File f = new File(app.getFilesDir(), "me.png");
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", f);
        ArrayList<PhotoEntry> photos = new ArrayList<>();
        photos.add(new PhotoEntry(1, f.getPath(), 0, 80, 60, "b", "Camera"));
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
        AppHost.settle();
        // Accepting the photo starts the crop screen. It is run for real, its done button pressed,
        // and its result code and intent fed back to the info screen.
        Intent cropIntent = shadowOf(app).getNextStartedActivity();
        Activity crop = AppHost.start(cropIntent);
        AppHost.find(crop, "ucrop_done").performClick();
        shadowOf(info).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        AppHost.settle();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        String head = JSON.parseObject(http("GET", "http://agent.service.example/user/v3/user/1", null))
                .getJSONObject("data").getJSONObject("user").getJSONObject("belnelix").getString("headPhoto");
        // The saved head photo must point at an uploaded file, and fetching that address must
        // return a non-empty body.
        assertTrue(head, head.startsWith("http://static.example/upload/"));
        assertFalse(http("GET", head, null).isEmpty());
    }

    @Test
    public void phoneIsBoundWithTheSmsCodeAfterAnEmptyNumberAndAWrongCode() throws Exception {
        Activity info = AppHost.start(new Intent(app, UserInfoActivity.class));
        AppHost.find(info, "ll_phone_number").performClick();
        Activity v = AppHost.start(shadowOf(app).getNextStartedActivity());
        assertEquals(ValidateActivity.class, v.getClass());

        // The next button is checked before any digit is typed.
        assertFalse(AppHost.find(v, "iv_next").isEnabled()); // empty number: next stays off
        EditText number = (EditText) AppHost.find(v, "et_phone_number");
        number.setText("13900");
        number.getText().append(" ");                // a space typed after the digits is dropped
        assertEquals("139 00", number.getText().toString());
        ((EditText) AppHost.find(v, "et_phone_number")).setText("13900001111");
        // The number is shown grouped 3-4-4, so 13900001111 becomes "139 0000 1111".
        assertEquals("139 0000 1111", ((EditText) AppHost.find(v, "et_phone_number")).getText().toString());
        AppHost.find(v, "iv_next").performClick();
        AppHost.settle();
        // The server records the code it sent to the bare number, without spaces.
        String code = StubServer.lastSmsCode("13900001111");
        assertNotNull(code);

        ((EditText) AppHost.find(v, "et_verification_code")).setText(code.equals("000000") ? "111111" : "000000");
        AppHost.find(v, "iv_next").performClick();
        AppHost.settle();
        MaterialDialog error = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("短信验证码错误或已经过期", error.getContentView().getText().toString());
        // The error dialog is closed before the real code is tried.
        error.dismiss();

        ((EditText) AppHost.find(v, "et_verification_code")).setText(code);
        AppHost.find(v, "iv_next").performClick();
        AppHost.settle();
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(v.isFinishing());

        Activity again = AppHost.start(new Intent(app, UserInfoActivity.class));
        // A fresh info screen shows the bound number without the grouping spaces.
        assertEquals("13900001111", ((TextView) AppHost.find(again, "tv_phone_number")).getText().toString());
    }

    @Test
    public void logoutReturnsToLogin() throws Exception {
        // Precondition: the login in setup left a token.
        assertFalse(SPClient.getString("token", "").isEmpty());
        Activity info = AppHost.start(new Intent(app, UserInfoActivity.class));
        AppHost.find(info, "tv_logout").performClick();
        AppHost.settle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppHost.settle();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(info.isFinishing());
        // After logout the token reads as empty.
        assertEquals("", SPClient.getString("token", ""));
    }
}
