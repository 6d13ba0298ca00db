/*
 * Runs the app's start-up paths under Robolectric with a paused main looper, so posted work runs
 * only when a test or AppHost advances the looper. Each test gets a newly started StubServer.
 * AppHost then either follows the launcher's chain of screens or starts one screen directly. The
 * assertions read the screens shown, the latest toast and the next activity queued on the shadow
 * application. WeChat login goes through WeChatApp, whose static authErrCode outlives a test and
 * so is put back in a finally block.
 */
package com.belnelix.xiaoqingshu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelix.xiaoqingshu.db.sp.SPClient;
import com.belnelix.xiaoqingshu.home.activity.NewMainActivity;
import com.belnelix.xiaoqingshu.login.activity.AccountLoginActivity;
import com.belnelix.xiaoqingshu.login.activity.LoginActivity;
import com.belnelix.xiaoqingshu.splash.activity.SplashActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apphost.AppHost;
import apphost.WeChatApp;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The program starts: splash, login with the server's account, home; a wrong password is refused; WeChat login; a second start goes from the ad to home. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartTest {

    @Before
    public void server() {
        // Stop comes first so every test runs against a newly started server instead of one an
        // earlier test left running.
        StubServer.stop();
        StubServer.start();
    }

    @Test
    public void startsAtSplashAndReachesHomeAfterLogin() throws Exception {
        List<Class<?>> shown = new ArrayList<>();
        // walk(6) follows at most six screens from the launcher and signs in whenever a login
        // screen appears; it ends early once a screen starts nothing.
        for (Activity a : AppHost.walk(6)) shown.add(a.getClass());
        assertEquals(SplashActivity.class, shown.get(0));
        // The login screen may sit anywhere between splash and home, so only its presence is
        // checked; the list's text becomes the failure message.
        assertTrue(shown.toString(), shown.contains(AccountLoginActivity.class));
        assertEquals(NewMainActivity.class, shown.get(shown.size() - 1));
    }

    @Test
    public void secondStartWithTheSavedTokenShowsTheBootAdThenHome() throws Exception {
        AppHost.walk(6); // first start: guide, login (the token is saved), home; the boot's ad image is fetched
        // Same application as the first walk, so what that walk saved is still there when the
        // launcher starts again.
        List<Activity> shown = AppHost.walk(6);
        Activity splash = shown.get(0);
        assertEquals(SplashActivity.class, splash.getClass());
        // A drawable on iv_open_screen means the ad image fetched during the first start was
        // shown.
        assertNotNull(((ImageView) AppHost.find(splash, "iv_open_screen")).getDrawable());
        assertEquals(1f, AppHost.find(splash, "open_screen").getAlpha(), 0f);
        // Exactly two screens: no guide or login between splash and home.
        assertEquals(2, shown.size());
        assertEquals(NewMainActivity.class, shown.get(1).getClass());
    }

    /** Later starts: a crashed work that the server no longer has leaves home open; back on the ad leaves, and home does not open. */
    @Test
    public void crashedWorkThatFailsToLoadAndBackOnTheAdOpenNothing() throws Exception {
        List<Activity> first = AppHost.walk(6);      // first start: the token is saved
        first.get(first.size() - 1).finish();        // the app went away with a work open
        // Stored under crash_work_id before the next start so the splash finds a crashed work to
        // reopen that the server cannot supply.
        SPClient.putInt("crash_work_id", 999);
        List<Activity> shown = AppHost.walk(6);
        Activity home = shown.get(shown.size() - 1);
        assertEquals(NewMainActivity.class, home.getClass());
        // Not finishing means the failed load of that work did not close home.
        assertFalse(home.isFinishing());

        Application app = RuntimeEnvironment.getApplication();
        // Built directly instead of through AppHost.start so the test keeps the controller and
        // drives the back press and teardown itself.
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // Polls at most 100 rounds, each advancing the looper clock 20 ms and sleeping 50 ms of
        // real time (at least 5 s in all), until the splash has created its ad countdown timer;
        // the sleeps let background threads post their results.
        for (int i = 0; i < 100 && ReflectionHelpers.getField(c.get(), "mAdCountDownTimer") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(50);
        }
        assertNotNull(ReflectionHelpers.getField(c.get(), "mAdCountDownTimer"));
        c.get().onBackPressed();                     // while the ad counts down
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        // Drops the starts already queued, so the final check sees only a start made after the ad
        // screen was destroyed.
        shadowOf(app).clearNextStartedActivities();
        AppHost.settle();
        // Null means nothing, home included, was started once the looper settled.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordAndEmptyFieldShowTheirMessages() throws Exception {
        // Started on its own, without the splash or a saved login.
        Activity a = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), AccountLoginActivity.class));
        ((EditText) AppHost.find(a, "et_account")).setText(AppHost.ACCOUNT);
        ((EditText) AppHost.find(a, "et_password")).setText("wrong");
        AppHost.find(a, "btn_login").performClick();
        AppHost.settle();
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // No activity queued: the refused login stays on this screen.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Taps 微信登录 on the login screen; WeChat answers; returns the screen its answer opens (the app's WXEntryActivity). */
    private static Activity wechatLogin() throws Exception {
        Activity login = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // Installed after the login screen is up but before the tap, so the SDK finds WeChat
        // present when the button is pressed.
        WeChatApp.install();
        AppHost.find(login, "btn_wechat_login").performClick();
        // receive drains every queued start and queues WeChat's answer, so the next started
        // activity is the app's entry activity, not the request to WeChat.
        WeChatApp.receive();
        return AppHost.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void wechatLoginReachesHomeAsTheServersNewWeChatUser() throws Exception {
        // The entry activity finishes once it has handled the answer; the home screen it starts is
        // then next in the queue.
        assertTrue(wechatLogin().isFinishing());
        Activity home = AppHost.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(NewMainActivity.class, home.getClass());
        assertEquals("微信用户2", ((TextView) AppHost.find(home, "tv_nickname")).getText().toString());
    }

    @Test
    public void refusedWeChatLoginShowsItsMessage() throws Exception {
        // A static shared with later tests, hence the reset in finally even when an assertion
        // fails.
        WeChatApp.authErrCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        try {
            assertTrue(wechatLogin().isFinishing());
            assertEquals("微信登录失败", ShadowToast.getTextOfLatestToast());
            assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            WeChatApp.authErrCode = BaseResp.ErrCode.ERR_OK;
        }
    }
}
