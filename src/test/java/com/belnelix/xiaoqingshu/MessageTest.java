/*
 * Robolectric tests of the message screens, run against a freshly restarted stub server with no
 * stored user. With no user the message list is empty. After a sign-in it shows two server
 * messages, a message opens its details, and a detail row opens a web screen on its link. The
 * plain-text message, time and colour helpers are checked directly. A push event broadcast leads
 * to the message list. The looper is paused, so queued work runs only when AppHost settles it.
 */
package com.belnelix.xiaoqingshu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belnelix.xiaoqingshu.data.user.UserReopository;
import com.belnelix.xiaoqingshu.login.activity.AccountLoginActivity;
import com.belnelix.xiaoqingshu.message.activity.MessageActivity;
import com.belnelix.xiaoqingshu.message.activity.MessageDetailsActivity;
import com.belnelix.xiaoqingshu.webview.activity.WebViewActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obbevo.baseview.recyclerview.RefreshRecyclerview;
import com.selrilio.timsdk.push.BelneLixPushMsg;
import com.selrilio.timsdk.push.Constant;
import com.selrilio.timsdk.push.DateUtil;
import com.selrilio.timsdk.push.Format;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import apphost.AppHost;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages: the list from the server (and empty before login), a message's details opening its link, a push opening the list. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MessageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // Stopping before starting means each test gets a newly started server, whatever the
        // previous test left running.
        StubServer.stop();
        StubServer.start();
        UserReopository.getInstance().removeUser(); // a clean start: no user, no message login
    }

    private void login() throws Exception {
        // Signs in through the account login screen. Clearing the started activities afterwards
        // keeps screens launched during login from being taken as the next started activity later
        // in the test.
        AppHost.signInIfAsked(AppHost.start(new Intent(app, AccountLoginActivity.class)));
        shadowOf(app).clearNextStartedActivities();
    }

    private static RecyclerView list(Activity a) {
        // The RecyclerView sits inside the refresh view, which is found by its id name.
        return ((RefreshRecyclerview) AppHost.find(a, "rrv_list")).getRecyclerView();
    }

    private static int count(RecyclerView rv) {
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }

    private static View row(RecyclerView rv, int i) {
        // Adapter positions count header views first, so data item i sits at header count plus i;
        // with one header, item 1 is at position 2. The row must already be laid out, or the view
        // holder lookup gives null.
        return rv.findViewHolderForAdapterPosition(((BaseQuickAdapter<?, ?>) rv.getAdapter()).getHeaderLayoutCount() + i).itemView;
    }

    private static String title(RecyclerView rv, int i) {
        // The id is resolved by name at runtime, the same way AppHost.find looks views up.
        int id = rv.getResources().getIdentifier("tv_title", "id", rv.getContext().getPackageName());
        return ((TextView) row(rv, i).findViewById(id)).getText().toString();
    }

    @Test
    public void serverMessagesAreListedAndADetailOpensItsLink() throws Exception {
        assertEquals(0, count(list(AppHost.start(new Intent(app, MessageActivity.class))))); // empty before login

        login();
        // After login a new message screen is started, because the earlier one was filled while no
        // user was stored.
        RecyclerView rv = list(AppHost.start(new Intent(app, MessageActivity.class)));
        assertEquals(2, count(rv));
        assertEquals("订单通知", title(rv, 0));
        assertEquals("小情书官方", title(rv, 1));

        // Clicking the second message should start its details screen, which is checked by the
        // class of the next started intent.
        row(rv, 1).performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageDetailsActivity.class.getName(), details.getComponent().getClassName());
        RecyclerView drv = list(AppHost.start(details));
        assertEquals(2, count(drv));
        row(drv, 0).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // startsWith is used because the launched URL may carry more after the page path; the URL
        // itself is the failure message.
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").startsWith("http://static.example/h5/discount.html"));
    }

    @Test
    public void plainTextMessageUnreadTimeAndSpacedColourAreReadAsWritten() throws Exception {
        BelneLixPushMsg plain = new BelneLixPushMsg();
        plain.setContent("您的订单已发货");
        assertNull(plain.getChildData());          // no card, no link of its own
        assertEquals(0, plain.getItemType());      // shown as text
        // An unparsable time string maps to DAY_UNKNOWN instead of throwing.
        assertEquals(Constant.DAY_UNKNOWN, DateUtil.toFriendlyTime("yesterday"));
        // A colour written with spaces after the commas still parses to its three components.
        assertEquals(Color.rgb(255, 128, 0), Format.getBackgroudColor("rgb(255, 128, 0)"));
    }

    @Test
    public void tappedPushOpensTheMessages() throws Exception {
        login();
        // The push's ext field is the Base64 of this UTF-8 JSON, and it is sent inside a
        // one-element array under pushMsg.
        String ext = Base64.getEncoder().encodeToString(
                "{\"displayType\":1,\"content\":{\"title\":\"新消息\"},\"jumpUrl\":\"http://static.example/h5/order.html\"}".getBytes(StandardCharsets.UTF_8));
        // setPackage limits the broadcast to this app's own receivers.
        app.sendBroadcast(new Intent("com.huawei.intent.action.PUSH_EVENT").setPackage(app.getPackageName())
                .putExtra("pushMsg", "[{\"ext\":\"" + ext + "\"}]"));
        // With the paused looper the broadcast is handled only once queued work is settled, so the
        // list screen's start can be read only after this call.
        AppHost.settle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), opened.getComponent().getClassName());
    }
}
