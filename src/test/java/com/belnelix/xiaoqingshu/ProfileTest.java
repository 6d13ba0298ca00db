package com.belnelix.xiaoqingshu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belnelix.xiaoqingshu.db.sp.SPClient;
import com.belnelix.xiaoqingshu.login.activity.AccountLoginActivity;
import com.belnelix.xiaoqingshu.login.activity.LoginActivity;
import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry;
import com.belnelix.xiaoqingshu.setting.activity.UserInfoActivity;
import com.belnelix.xiaoqingshu.setting.activity.ValidateActivity;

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
import java.util.ArrayList;
import java.util.Scanner;

import javax.imageio.ImageIO;

import apphost.AppHost;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile: nickname saved on the server (and a taken one refused), a new avatar picked, cropped and saved, a phone bound with the SMS code, log out. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProfileTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void login() throws Exception {
        StubServer.stop();
        StubServer.start();
        AppHost.signInIfAsked(AppHost.start(new Intent(app, AccountLoginActivity.class)));
        shadowOf(app).clearNextStartedActivities();
    }

    /** Raw call to the server stand-in (what it holds), not through the app. */
    static String http(String method, String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    @Test
    public void newNicknameIsSavedAndATakenOneIsRefused() throws Exception {
        http("POST", "http://agent.service.example/user/v3/login/weixin", "{\"code\":\"other\"}"); // a second user
        Activity info = AppHost.start(new Intent(app, UserInfoActivity.class));
        assertEquals("小情书用户", ((TextView) AppHost.find(info, "tv_nickname")).getText().toString());

        AppHost.type(info, "ll_nickname", "新的昵称");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(http("GET", "http://agent.service.example/user/v3/user/1", null).contains("\"新的昵称\""));
        assertEquals("新的昵称", ((TextView) AppHost.find(info, "tv_nickname")).getText().toString());

        AppHost.type(info, "ll_nickname", "微信用户2");
        assertEquals("该昵称已经被占用", ShadowToast.getTextOfLatestToast());
        assertTrue(http("GET", "http://agent.service.example/user/v3/user/1", null).contains("\"新的昵称\""));
    }

    @Test
    public void newAvatarIsPickedCroppedAndSaved() throws Exception {
        Activity info = AppHost.start(new Intent(app, UserInfoActivity.class));
        AppHost.find(info, "ll_header").performClick();
        Intent picker = shadowOf(app).getNextStartedActivity();
        File f = new File(app.getFilesDir(), "me.png");
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", f);
        ArrayList<PhotoEntry> photos = new ArrayList<>();
        photos.add(new PhotoEntry(1, f.getPath(), 0, 80, 60, "b", "Camera"));
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
        AppHost.settle();
        Intent cropIntent = shadowOf(app).getNextStartedActivity();
        Activity crop = AppHost.start(cropIntent);
        AppHost.find(crop, "ucrop_done").performClick();
        shadowOf(info).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        AppHost.settle();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        String head = JSON.parseObject(http("GET", "http://agent.service.example/user/v3/user/1", null))
                .getJSONObject("data").getJSONObject("user").getJSONObject("belnelix").getString("headPhoto");
        assertTrue(head, head.startsWith("http://static.example/upload/"));
        assertFalse(http("GET", head, null).isEmpty());
    }

    @Test
    public void phoneIsBoundWithTheSmsCodeAfterAnEmptyNumberAndAWrongCode() throws Exception {
        Activity info = AppHost.start(new Intent(app, UserInfoActivity.class));
        AppHost.find(info, "ll_phone_number").performClick();
        Activity v = AppHost.start(shadowOf(app).getNextStartedActivity());
        assertEquals(ValidateActivity.class, v.getClass());

        assertFalse(AppHost.find(v, "iv_next").isEnabled()); // empty number: next stays off
        ((EditText) AppHost.find(v, "et_phone_number")).setText("13900001111");
        assertEquals("139 0000 1111", ((EditText) AppHost.find(v, "et_phone_number")).getText().toString());
        AppHost.find(v, "iv_next").performClick();
        AppHost.settle();
        String code = StubServer.lastSmsCode("13900001111");
        assertNotNull(code);

        ((EditText) AppHost.find(v, "et_verification_code")).setText(code.equals("000000") ? "111111" : "000000");
        AppHost.find(v, "iv_next").performClick();
        AppHost.settle();
        MaterialDialog error = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("短信验证码错误或已经过期", error.getContentView().getText().toString());
        error.dismiss();

        ((EditText) AppHost.find(v, "et_verification_code")).setText(code);
        AppHost.find(v, "iv_next").performClick();
        AppHost.settle();
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(v.isFinishing());

        Activity again = AppHost.start(new Intent(app, UserInfoActivity.class));
        assertEquals("13900001111", ((TextView) AppHost.find(again, "tv_phone_number")).getText().toString());
    }

    @Test
    public void logoutReturnsToLogin() throws Exception {
        assertFalse(SPClient.getString("token", "").isEmpty());
        Activity info = AppHost.start(new Intent(app, UserInfoActivity.class));
        AppHost.find(info, "tv_logout").performClick();
        AppHost.settle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppHost.settle();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(info.isFinishing());
        assertEquals("", SPClient.getString("token", ""));
    }
}
