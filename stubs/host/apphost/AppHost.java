/*
 * Stand-in for the device: runs the app in Robolectric as a phone would. It starts the server stand-in, boots the
 * application that the manifest names, starts the manifest's launcher activity and goes on as the screens lead
 * (on the login screens it signs in with the server stand-in's account), saving a screenshot of each screen it shows
 * to target/screens/. Run: mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
package apphost;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppHost {
    public static final String ACCOUNT = "13800000000", PASSWORD = "123456";

    @Test
    public void run() throws Exception {
        StubServer.start();
        for (Activity a : walk(8)) System.out.println("screen: " + a.getClass().getSimpleName());
    }

    /** Starts the launcher and follows the activities the screens start, up to max screens; returns the screens shown. */
    public static List<Activity> walk(int max) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<Activity> shown = new ArrayList<>();
        for (int i = 0; i < max && intent != null; i++) {
            Activity a = start(intent);
            shown.add(a);
            System.out.println("screenshot: " + screenshot(a, i + "-" + a.getClass().getSimpleName()));
            signInIfAsked(a);
            intent = shadowOf(app).getNextStartedActivity();
        }
        return shown;
    }

    /** The last controller started for each activity class. */
    private static final java.util.Map<String, org.robolectric.android.controller.ActivityController<?>> started = new java.util.HashMap<>();

    /**
     * Starts the intent's activity; as Android does, a start of one that is running and whose manifest entry says
     * singleTask is handed to that activity (onNewIntent) instead.
     */
    /** The application of the test that runs: each test is a new process of the app. */
    private static android.app.Application process;

    /**
     * A new process: the app's statics start afresh, which Robolectric keeps from the last test: ButterKnife's click
     * debounce starts enabled (a test's last click may have left it off), no user is kept from an earlier login, and
     * the image loader and its disk cache are made again (the last ones are in the earlier test's folders).
     */
    private static void newProcess() {
        process = RuntimeEnvironment.getApplication();
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.belnelix.xiaoqingshu.data.user.UserReopository.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.bumptech.glide.Glide.class, "glide", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper.class, "wrapper", null);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        if (process != RuntimeEnvironment.getApplication()) newProcess();
        onWifi();
        // and has its shared storage mounted (the app keeps its caches there: FilePathUtils)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<?> running = started.get(c.getName());
        // Unlike Android, a singleTask start here finishes none of the activities started after
        // the running one, and singleTop or singleInstance starts always build a new activity.
        if (running != null && running.get().getApplication() == RuntimeEnvironment.getApplication()
                && !running.get().isFinishing() && !running.get().isDestroyed()
                && RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
                == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK) {
            running.newIntent(intent);
        } else {
            running = Robolectric.buildActivity(c, intent).setup();
            started.put(c.getName(), running);
        }
        settle();
        return (Activity) running.get();
    }

    /**
     * The phone is on Wi-Fi. Robolectric's default network has no type name and is not available; the app sends the
     * name (NetworkUtil.getNetTypeName) as a request header, where no value fails the uploads, and checks the network
     * before saving pages (NetworkUtil.connectNetwork).
     */
    public static void onWifi() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
        org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        org.robolectric.util.ReflectionHelpers.setField(wifi, "mIsAvailable", true);
        org.robolectric.util.ReflectionHelpers.setField(wifi, "mState", android.net.NetworkInfo.State.CONNECTED);
        org.robolectric.util.ReflectionHelpers.setField(wifi, "mDetailedState", android.net.NetworkInfo.DetailedState.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /** Runs the main looper until the app's background work and the answers it posts have come in. */
    public static void settle() throws InterruptedException {
        // Work that takes longer than these rounds (6 s of looper time, about 3 s real) is not
        // waited for, unlike on a phone, where the app goes on running.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Goes on as the screen leads: pages a feature guide to its end and taps its enter button; on a screen with the
     * account fields, types the server stand-in's account and taps the login button; on the login choice, takes the
     * account login.
     */
    public static void signInIfAsked(Activity a) throws Exception {
        View pager = find(a, "vvp_features");
        if (pager != null && pager.getVisibility() == View.VISIBLE) {
            Object adapter = pager.getClass().getMethod("getAdapter").invoke(pager);
            int count = ((android.support.v4.view.PagerAdapter) adapter).getCount();
            pager.getClass().getMethod("setCurrentItem", int.class).invoke(pager, count - 1);
            settle();
            View enter = find(a, "iv_enter_btn");
            if (enter != null) {
                enter.performClick();
                settle();
            }
        }
        View account = find(a, "et_account"), password = find(a, "et_password"), login = find(a, "btn_login");
        if (account instanceof EditText && password instanceof EditText && login != null) {
            ((EditText) account).setText(ACCOUNT);
            ((EditText) password).setText(PASSWORD);
            login.performClick();
            settle();
        } else if (find(a, "tv_account_login") != null) {
            find(a, "tv_account_login").performClick();
            settle();
        }
    }

    /** Taps the field, types the text into the sheet that it opens and hands the sheet's answer back to the screen. */
    public static void type(Activity a, String field, String text) throws Exception {
        find(a, field).performClick();
        Intent si = shadowOf(a.getApplication()).getNextStartedActivity();
        Activity sheet = start(si);
        ((EditText) find(sheet, "et_content")).setText(text);
        find(sheet, "mDtvMore").performClick();
        shadowOf(a).receiveResult(si, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
        settle();
    }

    public static View find(Activity a, String idName) {
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        return id == 0 ? null : a.findViewById(id);
    }

    public static String screenshot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        File f = new File("target/screens/" + name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f.getAbsolutePath();
    }
}
