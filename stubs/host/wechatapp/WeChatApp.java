/*
 * Stand-in for the WeChat app as the billing host of WeChat Pay, which is not here. The app hands a payment to WeChat with
 * the real WeChat SDK (IWXAPI.sendReq(PayReq)); on this device no WeChat is installed, so the SDK finds none and nothing
 * answers by itself. This stand-in gives the answer WeChat would send back when its user is done: the intent that
 * starts the app's <package>.wxapi.WXPayEntryActivity with a PayResp, in the form the SDK's IWXAPI.handleIntent accepts.
 * The answer is "unpaid" (errCode ERR_COMM) unless a test sets payErrCode, e.g. to BaseResp.ErrCode.ERR_OK.
 */
package wechatapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

public final class WeChatApp {
    public static final String PACKAGE = "com.tencent.mm";

    /** The errCode of the next payment answer; unpaid unless a test sets it. */
    public static volatile int payErrCode = BaseResp.ErrCode.ERR_COMM;

    private WeChatApp() {
    }

    /** The intent WeChat starts in the app (context) after a payment of prepayId, carrying payErrCode. */
    public static Intent payAnswer(Context context, String prepayId) {
        PayResp resp = new PayResp();
        resp.errCode = payErrCode;
        resp.errStr = payErrCode == BaseResp.ErrCode.ERR_OK ? "" : "unpaid";
        resp.prepayId = prepayId;
        resp.returnKey = "";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://pay/" + prepayId;
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
        intent.putExtras(bundle);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_sdkVersion", Build.SDK_INT);
        intent.putExtra("_mmessage_appPackage", PACKAGE);
        intent.putExtra("_mmessage_content", content);
        // the SDK's own channel checksum, the one handleIntent recomputes
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, PACKAGE));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
