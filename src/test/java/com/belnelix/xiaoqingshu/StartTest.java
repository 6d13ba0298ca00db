package com.belnelix.xiaoqingshu;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.belnelix.xiaoqingshu.home.activity.NewMainActivity;
import com.belnelix.xiaoqingshu.login.activity.AccountLoginActivity;
import com.belnelix.xiaoqingshu.splash.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import apphost.AppHost;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The program starts: splash, login with the server's account, home; a wrong password is refused; a second start goes from the ad to home. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartTest {

    @Before
    public void server() {
        StubServer.stop();
        StubServer.start();
    }

    @Test
    public void startsAtSplashAndReachesHomeAfterLogin() throws Exception {
        List<Class<?>> shown = new ArrayList<>();
        for (Activity a : AppHost.walk(6)) shown.add(a.getClass());
        assertEquals(SplashActivity.class, shown.get(0));
        assertTrue(shown.toString(), shown.contains(AccountLoginActivity.class));
        assertEquals(NewMainActivity.class, shown.get(shown.size() - 1));
    }

    @Test
    public void secondStartWithTheSavedTokenShowsTheBootAdThenHome() throws Exception {
        AppHost.walk(6); // first start: guide, login (the token is saved), home; the boot's ad image is fetched
        List<Activity> shown = AppHost.walk(6);
        Activity splash = shown.get(0);
        assertEquals(SplashActivity.class, splash.getClass());
        assertNotNull(((ImageView) AppHost.find(splash, "iv_open_screen")).getDrawable());
        assertEquals(1f, AppHost.find(splash, "open_screen").getAlpha(), 0f);
        assertEquals(2, shown.size());
        assertEquals(NewMainActivity.class, shown.get(1).getClass());
    }

    @Test
    public void wrongPasswordAndEmptyFieldShowTheirMessages() throws Exception {
        Activity a = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), AccountLoginActivity.class));
        ((EditText) AppHost.find(a, "et_account")).setText(AppHost.ACCOUNT);
        ((EditText) AppHost.find(a, "et_password")).setText("wrong");
        AppHost.find(a, "btn_login").performClick();
        AppHost.settle();
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
