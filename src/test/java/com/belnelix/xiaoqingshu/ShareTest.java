package com.belnelix.xiaoqingshu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.belnelix.xiaoqingshu.base.DialogFactory;
import com.belnelix.xiaoqingshu.detail.activity.DetailActivity;
import com.belnelix.xiaoqingshu.edit.bean.work.CoverLite;
import com.belnelix.xiaoqingshu.edit.repository.CoverEditRepository;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;
import com.belnelix.xiaoqingshu.login.activity.AccountLoginActivity;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

/** Sharing a work from its detail screen to WeChat (chat, Moments), QQ, Qzone and Weibo; WeChat missing. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShareTest {
    private static final String THUMB = "http://static.example/img/f2b8c6.png";
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity detail;
    private String link;

    @Before
    public void openWork() throws Exception {
        StubServer.stop();
        StubServer.start();
        Activity login = AppHost.start(new Intent(app, AccountLoginActivity.class));
        AppHost.signInIfAsked(login);
        shadowOf(app).clearNextStartedActivities();

        WorkInfo info = new WorkInfo();
        CoverLite cover = CoverLite.createInstance();
        cover.setTitle("我们的故事");
        cover.setSubtitle("三周年");
        cover.setCover(THUMB);
        info.setCover(cover);
        WorkInfo[] work = new WorkInfo[1];
        new CoverEditRepository().newWork(info).subscribe(w -> work[0] = w);
        AppHost.settle();
        link = work[0].getUri();
        DetailActivity.open(login, work[0], null, DialogFactory.createProcessBuilder(login).build());
        AppHost.settle();
        detail = AppHost.start(shadowOf(app).getNextStartedActivity());
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** The detail screen's more -> share -> target, as a user taps them. */
    private void share(String target) throws Exception {
        AppHost.find(detail, "iv_more").performClick();
        AppHost.settle();
        ShadowDialog.getLatestDialog().findViewById(id("tv_share")).performClick();
        AppHost.settle();
        ShadowDialog.getLatestDialog().findViewById(id(target)).performClick();
        AppHost.settle();
    }

    @Test
    public void eachTargetReceivesTheWorksTitleLinkAndThumbnail() throws Exception {
        WeChatApp.install();
        share("iv_wechat");
        List<SendMessageToWX.Req> wx = WeChatApp.receive();
        share("iv_wechat_friend");
        wx.addAll(WeChatApp.receive());
        assertEquals(2, wx.size());
        assertEquals(SendMessageToWX.Req.WXSceneSession, wx.get(0).scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, wx.get(1).scene);
        for (SendMessageToWX.Req r : wx) {
            assertEquals("我们的故事", r.message.title);
            assertEquals(link, ((WXWebpageObject) r.message.mediaObject).webpageUrl);
            assertTrue(r.message.thumbData != null && r.message.thumbData.length > 0);
        }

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
        share("iv_wechat");
        assertEquals(0, WeChatApp.receive().size());
        assertFalse(detail.isFinishing()); // the app has no message of its own for a missing WeChat; it must not crash
    }
}
