/*
 * Stand-in for the WeChat app (package com.tencent.mm), which is not on this device. install() puts a package of
 * that name on the device, signed as the WeChat SDK expects, so that the app's real WeChat SDK hands its requests to
 * it (the SDK starts WeChat's entry activity with the request in the intent). receive() takes those intents from
 * the activities the app has started, reads the share requests (SendMessageToWX) in them and records them in
 * received: what WeChat would have posted to a chat or to Moments. WeChat Pay (a billing host) is not here either:
 * the SDK hands a payment only to a WeChat that reports pay support, which this one does not, so payAnswer() gives
 * the answer WeChat would send when its user is done, "unpaid" unless a test sets payErrCode.
 */
package apphost;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public final class WeChatApp {
    public static final String PACKAGE = "com.tencent.mm";
    /** Every share request WeChat has received, oldest first. */
    public static final List<SendMessageToWX.Req> received = new ArrayList<>();

    /** The errCode of WeChat's payment answers: unpaid (ERR_COMM) unless a test sets it, e.g. to BaseResp.ErrCode.ERR_OK. */
    public static volatile int payErrCode = BaseResp.ErrCode.ERR_COMM;

    private WeChatApp() {
    }

    /**
     * WeChat's answer to the payment of prepayId: the intent that starts the app's <package>.wxapi.WXPayEntryActivity
     * with a PayResp carrying payErrCode, in the form the SDK's IWXAPI.handleIntent accepts.
     */
    public static Intent payAnswer(String prepayId) {
        PayResp resp = new PayResp();
        resp.errCode = payErrCode;
        resp.errStr = payErrCode == BaseResp.ErrCode.ERR_OK ? "" : "unpaid";
        resp.prepayId = prepayId;
        resp.returnKey = "";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String app = RuntimeEnvironment.getApplication().getPackageName(), content = "weixin://pay/" + prepayId;
        Intent intent = new Intent().setClassName(app, app + ".wxapi.WXPayEntryActivity").putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", PACKAGE).putExtra("_mmessage_content", content)
                // the SDK's own channel checksum, the one handleIntent computes again
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, PACKAGE));
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static void install() throws Exception {
        Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        f.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[]{new Signature((String) f.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Reads the requests sent to WeChat since the last call; returns the share requests among them. */
    public static List<SendMessageToWX.Req> receive() {
        Application app = RuntimeEnvironment.getApplication();
        List<SendMessageToWX.Req> now = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() == null || !PACKAGE.equals(i.getComponent().getPackageName())) continue;
            Bundle extras = i.getExtras();
            if (extras != null && extras.getInt("_wxapi_command_type") == 2) now.add(new SendMessageToWX.Req(extras));
        }
        received.addAll(now);
        return now;
    }
}
