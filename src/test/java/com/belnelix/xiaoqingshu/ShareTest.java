/*
 * Robolectric tests for sharing, run with native graphics so shared thumbnails decode into real
 * bitmaps whose colours can be checked. Setup restarts StubServer, walks to home, and creates a
 * work with a cover on the server. It then adds one page built by EditDataManager and opens that
 * work's detail screen. Sharing is driven through the same menus a user taps via share. What each
 * target received is read from the lists that WeChatApp, Tencent and WbShareHandler keep.
 */
package com.belnelix.xiaoqingshu;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belnelix.xiaoqingshu.base.DialogFactory;
import com.belnelix.xiaoqingshu.detail.activity.DetailActivity;
import com.belnelix.xiaoqingshu.edit.bean.work.CoverLite;
import com.belnelix.xiaoqingshu.edit.repository.CoverEditRepository;
import com.belnelix.xiaoqingshu.home.bean.v2.Page;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;
import com.belnelix.xiaoqingshu.http.queue.WorkSyncRepository;
import com.belnelix.xiaoqingshu.newedit.utils.EditDataManager;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import apphost.AppHost;
import apphost.WeChatApp;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a work from its detail screen to WeChat (chat, Moments), QQ, Qzone and Weibo; WeChat missing; a page; the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShareTest {
    /**
     * Used as the cover picture; the QQ and Qzone shares must pass this address unchanged.
     */
    private static final String THUMB = "http://static.example/img/f2b8c6.png";
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity home, detail;
    /**
     * The work's URI as returned by the server; every target must receive this link.
     */
    private String link;

    @Before
    public void openWork() throws Exception {
        StubServer.stop();
        StubServer.start();
        List<Activity> shown = AppHost.walk(6); // splash (layout script), login, home
        home = shown.get(shown.size() - 1);
        // Clears the intents from the walk so the detail screen's intent is the next one read.
        shadowOf(app).clearNextStartedActivities();
        EditDataManager.INSTANCE.setWork(null); // the work last opened lives on between tests

        WorkInfo info = new WorkInfo();
        CoverLite cover = CoverLite.createInstance();
        cover.setLabel("classic");
        cover.setTitle("我们的故事");
        cover.setSubtitle("三周年");
        cover.setCover(THUMB);
        info.setCover(cover);
        WorkInfo[] work = new WorkInfo[1];
        // A lambda cannot assign a local variable, so the created work is kept in a one-element
        // array; settle must run before work[0] is read, or it is still null.
        new CoverEditRepository().newWork(info).subscribe(w -> work[0] = w);
        AppHost.settle();
        link = work[0].getUri();
        // One page with one photo and its size in the exif data; the page editor test later looks
        // for this photo's colour.
        Page page = JSON.parseObject("{\"text\":\"第一页\",\"photos\":[{\"src\":\"http://static.example/img/3a7bd5.png\",\"exif\":{\"size\":[300,400]}}]}", Page.class);
        // The page is laid out first, then added to the server under the new work's id; settle
        // lets both steps finish.
        EditDataManager.INSTANCE.createLayout(page).flatMap(p -> WorkSyncRepository.getInstance().addPageToService(work[0].getId(), p, null)).subscribe();
        AppHost.settle();
        // open starts the detail screen through home with a progress dialog; the intent it records
        // is started on the next line.
        DetailActivity.open(home, work[0], null, DialogFactory.createProcessBuilder(home).build());
        AppHost.settle();
        detail = AppHost.start(shadowOf(app).getNextStartedActivity());
    }

    private int id(String name) {
        // getIdentifier returns 0 for a name with no id, and findViewById(0) then gives null, so a
        // wrong name fails as a null pointer on the click.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** The detail screen's more -> share -> target, as a user taps them. */
    private void share(String target) throws Exception {
        AppHost.find(detail, "ll_title").findViewById(id("iv_more")).performClick(); // the title bar's, not a page row's
        AppHost.settle();
        // The more menu's share entry opens the share dialog, whose target is clicked next.
        ShadowDialog.getLatestDialog().findViewById(id("tv_share")).performClick();
        AppHost.settle();
        ShadowDialog.getLatestDialog().findViewById(id(target)).performClick();
        AppHost.settle();
    }

    /** Whether the picture holds the colour (a JPEG's colours shift a little). */
    private static boolean holds(byte[] picture, int rgb) {
        // Decoding returns null for bytes that are not an image, which then fails on getWidth.
        Bitmap b = BitmapFactory.decodeByteArray(picture, 0, picture.length);
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++) {
                // Shifts 0, 8 and 16 pick blue, green and red, and d is the largest channel
                // difference. For example, target 0x102030 against pixel 0x152030 gives d = 5,
                // under 12, so it matches. The scan stops at the first matching pixel and returns
                // false only after every pixel misses.
                int p = b.getPixel(x, y), d = 0;
                for (int shift = 0; shift < 24; shift += 8) d = Math.max(d, Math.abs((p >> shift & 0xff) - (rgb >> shift & 0xff)));
                if (d < 12) return true;
            }
        return false;
    }

    @Test
    public void eachTargetReceivesTheWorksTitleLinkAndThumbnail() throws Exception {
        WeChatApp.install();
        share("iv_wechat");
        List<SendMessageToWX.Req> wx = WeChatApp.receive();
        share("iv_wechat_friend");
        // Chat is shared first, then Moments, and the two lists are joined in that order for the
        // scene checks.
        wx.addAll(WeChatApp.receive());
        assertEquals(2, wx.size());
        assertEquals(SendMessageToWX.Req.WXSceneSession, wx.get(0).scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, wx.get(1).scene);
        for (SendMessageToWX.Req r : wx) {
            assertEquals("我们的故事", r.message.title);
            assertEquals(link, ((WXWebpageObject) r.message.mediaObject).webpageUrl);
            assertTrue(holds(r.message.thumbData, 0xf2b8c6)); // the cover's drawing, its picture in it
        }

        // The list is static and outlives each test, so it is cleared before counting; the same
        // holds for the Weibo list below.
        Tencent.shared.clear();
        share("iv_qq");
        share("iv_qq_zone");
        assertEquals(2, Tencent.shared.size());
        assertEquals("shareToQQ", Tencent.shared.get(0).method);
        assertEquals("shareToQzone", Tencent.shared.get(1).method);
        for (Tencent.Shared s : Tencent.shared) {
            assertEquals("我们的故事", s.params.getString("title"));
            assertEquals(link, s.params.getString("targetUrl"));
        }
        // QQ gets the image as a single string, while Qzone gets a list whose first entry is the
        // same address.
        assertEquals(THUMB, Tencent.shared.get(0).params.getString("imageUrl"));
        assertEquals(THUMB, Tencent.shared.get(1).params.getStringArrayList("imageUrl").get(0));

        WbShareHandler.shared.clear();
        share("iv_weibo");
        assertEquals(1, WbShareHandler.shared.size());
        WeiboMultiMessage wb = WbShareHandler.shared.get(0);
        assertEquals("我们的故事", wb.textObject.title);
        assertEquals(link, wb.textObject.actionUrl);
        assertNotNull(wb.imageObject);
    }

    @Test
    public void shareWithoutWeChatSendsNothing() throws Exception {
        // WeChat is not installed in this test, so no request may arrive.
        share("iv_wechat");
        assertEquals(0, WeChatApp.receive().size());
        assertFalse(detail.isFinishing()); // the app has no message of its own for a missing WeChat; it must not crash
    }

    @Test
    public void pageEditorSharesThePagesImage() throws Exception {
        WeChatApp.install();
        RecyclerView rows = (RecyclerView) AppHost.find(detail, "rv_pages");
        // Scrolling makes row 2 laid out; findViewHolderForAdapterPosition returns null for a row
        // that is not.
        rows.scrollToPosition(2);
        AppHost.settle();
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(id("iv_more")).performClick(); // the page's menu
        ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        // The page's popup menu is searched by its label text and the edit entry clicked; this
        // assumes every child of the menu is a TextView.
        for (int i = 0; i < menu.getChildCount(); i++)
            if (((TextView) menu.getChildAt(i)).getText().toString().equals(app.getString(R.string.detail_menu_edit))) menu.getChildAt(i).performClick();
        AppHost.settle();
        // The edit entry starts the page editor, whose more, share and WeChat buttons are then
        // tapped in turn.
        Activity editor = AppHost.start(shadowOf(app).getNextStartedActivity());
        AppHost.find(editor, "dtv_more").performClick();
        AppHost.settle();
        ShadowDialog.getLatestDialog().findViewById(id("tv_share")).performClick();
        AppHost.settle();
        ShadowDialog.getLatestDialog().findViewById(id("iv_wechat")).performClick();
        AppHost.settle();
        List<SendMessageToWX.Req> wx = WeChatApp.receive();
        assertEquals(1, wx.size());
        // The page is sent as an image, not a link, and the colour check looks for the page
        // photo's colour inside it.
        assertTrue(holds(((WXImageObject) wx.get(0).message.mediaObject).imageData, 0x3a7bd5)); // the page's photo
    }

    @Test
    public void appSharedFromTheDrawerReachesWeChatWithItsLink() throws Exception {
        WeChatApp.install();
        // The drawer's share entry on home opens the share dialog directly, without the detail
        // screen.
        AppHost.find(home, "tv_share").performClick();
        AppHost.settle();
        ShadowDialog.getLatestDialog().findViewById(id("iv_wechat")).performClick();
        AppHost.settle();
        List<SendMessageToWX.Req> wx = WeChatApp.receive();
        assertEquals(1, wx.size());
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.belnelix.xiaoqingshu&from=singlemessage",
                ((WXWebpageObject) wx.get(0).message.mediaObject).webpageUrl);
        // A fixed download link goes to WeChat with a non-empty thumbnail.
        assertTrue(wx.get(0).message.thumbData.length > 0);
    }
}
