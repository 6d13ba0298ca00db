/*
 * Robolectric tests that start the app the way a phone does and then check the home activity. They
 * cover the tab fragments and the pages they load, the coupon popup on the discover tab, the works
 * list before and after two works are created on the server, and the screens each drawer entry
 * opens. Because the looper runs paused, every click is followed by AppHost.settle before any
 * result is read. State shared between steps is the home field set in start and the shadow
 * application's record of started activities, which open takes one intent from per call.
 */
package com.belnelix.xiaoqingshu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.belnelix.xiaoqingshu.db.sp.SPClient;
import com.belnelix.xiaoqingshu.edit.bean.work.CoverLite;
import com.belnelix.xiaoqingshu.edit.holder.PageShareDialog;
import com.belnelix.xiaoqingshu.edit.repository.CoverEditRepository;
import com.belnelix.xiaoqingshu.home.activity.NewMainActivity;
import com.belnelix.xiaoqingshu.home.adapter.MyWorksAdapter;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;
import com.belnelix.xiaoqingshu.home.fragment.FindFragment;
import com.belnelix.xiaoqingshu.home.fragment.HomeFragment;
import com.belnelix.xiaoqingshu.home.fragment.QingFragment;
import com.belnelix.xiaoqingshu.message.activity.MessageActivity;
import com.belnelix.xiaoqingshu.setting.activity.UserInfoActivity;
import com.belnelix.xiaoqingshu.view.MyWebView;
import com.belnelix.xiaoqingshu.webview.activity.WebViewActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import apphost.AppHost;
import apphost.WeChatApp;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: its three tabs, the works list from the server, the drawer entries. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeTest {
    /**
     * The shadow of this application records every activity intent the screens start, which the
     * tests read back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The last activity AppHost.walk returned; the cast assumes that screen is a FragmentActivity.
     */
    private FragmentActivity home;

    /** Starts the program as a phone would: splash, login with the server's account, home. */
    @Before
    public void start() throws Exception {
        // Stopping before starting means each test gets a freshly started StubServer even if an
        // earlier test left one running.
        StubServer.stop();
        StubServer.start();
        List<Activity> shown = AppHost.walk(6);
        // Home is taken as the last entry of the walked list, so the walk has to end on the home
        // screen.
        home = (FragmentActivity) shown.get(shown.size() - 1);
    }

    /**
     * Checks every fragment attached to the support manager and returns the first that is an
     * instance of c (subclasses match too). If none is attached, it fails with an AssertionError
     * naming the class, so a missing tab fails here rather than with a null pointer later.
     */
    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return c.cast(f);
        throw new AssertionError("no " + c.getSimpleName());
    }

    /**
     * Reads the URL from the MyWebView inside the fragment's view; getView is null if the
     * fragment's view has not been created yet.
     */
    private static String url(Fragment f) {
        return ((MyWebView) f.getView().findViewById(R.id.webview)).getUrl();
    }

    /**
     * The home and discover fragments are both queried before any tab is selected, so all three
     * tab fragments must already be attached at start.
     */
    @Test
    public void tabsShowTheirPages() throws Exception {
        FragmentActivity a = home;
        TabLayout tabs = (TabLayout) AppHost.find(a, "tl_main_tabs");
        assertEquals(3, tabs.getTabCount());
        assertEquals("http://static.example/h5/shop.html", url(fragment(a, HomeFragment.class)));
        assertEquals("http://static.example/h5/discover.html", url(fragment(a, FindFragment.class)));
        RecyclerView list = fragment(a, QingFragment.class).getView().findViewById(R.id.rv_my_works);
        assertNotNull(list.getAdapter());

        tabs.getTabAt(1).select(); // the discover tab's first visit shows the coupon popup
        // The popup is posted to the paused looper, so without settle getLatestDialog would not
        // find it.
        AppHost.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.content).performClick();
        Intent coupon = shadowOf(app).getNextStartedActivity();
        // The popup's click starts a web page whose "url" extra carries the v3 flag.
        assertEquals("http://static.example/h5/discount.html?v3=true", coupon.getStringExtra("url"));
    }

    /** No works of the user's own: the create and letter tiles and the two built-in works; then the server's two. */
    @Test
    public void worksListShowsTheServersWorks() throws Exception {
        RecyclerView list = fragment(home, QingFragment.class).getView().findViewById(R.id.rv_my_works);
        // Four items with no works of the user's own, matching the Javadoc: two tiles plus two
        // built-in works.
        assertEquals(4, ((MyWorksAdapter) list.getAdapter()).getData().size());
        assertNotNull(list.findViewWithTag("如何制作"));
        // Default true is passed, so a false result proves the flag was stored as false and is not
        // merely absent.
        assertFalse(SPClient.getBoolean("not_null_work", true));
        // Finishing home lets the list be built afresh by a new activity once the server holds
        // works.
        home.finish();

        for (int i = 0; i < 2; i++) {
            WorkInfo w = new WorkInfo();
            CoverLite c = new CoverLite();
            c.setLabel("classic");
            c.setTitle("作品" + i);
            w.setCover(c);
            // Each work is created through the repository straight against the server, and the
            // loop settles after each one so the first request completes before the second starts.
            new CoverEditRepository().newWork(w).subscribe();
            AppHost.settle();
        }
        FragmentActivity a = (FragmentActivity) AppHost.start(new Intent(app, NewMainActivity.class));
        list = fragment(a, QingFragment.class).getView().findViewById(R.id.rv_my_works);
        // 6 = the 4 items above + the 2 works just created.
        assertEquals(6, ((MyWorksAdapter) list.getAdapter()).getData().size());
        assertNotNull(list.findViewHolderForAdapterPosition(2).itemView.findViewWithTag("作品1")); // newest first
        assertNotNull(list.findViewHolderForAdapterPosition(3).itemView.findViewWithTag("作品0"));
        // Default false here, so true proves the flag was stored as true once works exist.
        assertTrue(SPClient.getBoolean("not_null_work", false));
    }

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        FragmentActivity a = home;
        // Evaluation runs left to right, so the order intent is taken before the coupon click
        // happens.
        Intent order = open(a, "tv_order"), coupon = open(a, "tv_coupon");
        assertEquals(WebViewActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("http://static.example/h5/order.html?v3=true", order.getStringExtra("url"));
        assertEquals(WebViewActivity.class.getName(), coupon.getComponent().getClassName());
        assertEquals("http://static.example/h5/discount.html?v3=true", coupon.getStringExtra("url"));
        assertEquals(MessageActivity.class.getName(), open(a, "tv_message").getComponent().getClassName());
        assertEquals(UserInfoActivity.class.getName(), open(a, "tv_setting").getComponent().getClassName());
        assertEquals(UserInfoActivity.class.getName(), open(a, "ll_user").getComponent().getClassName());
        // The rate entry's intent has only a market URI and no component, so open returns it
        // without starting anything.
        assertEquals("market://details?id=" + app.getPackageName(), open(a, "tv_star").getDataString());
        // WeChat must be installed before the click, or no launch is recorded.
        WeChatApp.install();
        AppHost.find(a, "tv_service").performClick(); // the WeChat mini-program that the boot config names
        AppHost.settle();
        assertEquals(1, WeChatApp.launched.size());
        assertEquals("gh_YOUR_APP_ID", WeChatApp.launched.get(0).userName);
        assertEquals("pages/index/index?from=xiaoqingshu", WeChatApp.launched.get(0).path);
        AppHost.find(a, "tv_share").performClick();
        AppHost.settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PageShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Clicks the view with that resource name, settles, and takes the next started intent; the id
     * is the assert message, so a missing intent names its entry. Only explicit intents are
     * started, which also checks that the target screen can come up.
     */
    private Intent open(Activity a, String id) throws Exception {
        AppHost.find(a, id).performClick();
        AppHost.settle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(id, next);
        if (next.getComponent() != null) assertNotNull(AppHost.start(next)); // the screen itself comes up
        return next;
    }
}
