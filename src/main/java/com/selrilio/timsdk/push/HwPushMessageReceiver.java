/*
 * Bridges Huawei push-agent callbacks into the IM SDK and the host app. `onToken` hands the device
 * token, tagged with `HWCERTIFICATEID`, to `TIMManager`. `onPushMsg` only logs pass-through
 * payloads. For events that carry a "pushMsg" extra, `onEvent` decodes the message, opens the
 * host's main activity and passes the message to `PushUtil`. Both of those paths depend on state
 * that `BelnelixPushMessagePresenter.initPushSdk` stores.
 */
package com.selrilio.timsdk.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;

public class HwPushMessageReceiver extends PushEventReceiver {
    private final String TAG = "HwPushMessageReceiver";

    public HwPushMessageReceiver() {
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // `belongId` is only logged.
        String belongId = extras.getString("belongId");
        String content = "获取token和belongId成功，token = " + token + ",belongId = " + belongId;
        Log.e(TAG, "onToken， " + content);
        TIMOfflinePushToken tiToken = new TIMOfflinePushToken(BelnelixPushMessagePresenter.HWCERTIFICATEID, token);
        // Passes no callback, so whether the token was accepted is not observed here.
        TIMManager.getInstance().setOfflinePushToken(tiToken, null);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] pushMsg, Bundle extras) {
        try {
            String content = new String(pushMsg, "UTF-8");
            String msg = "收到一条Push消息： " + content;
            Log.e(TAG, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true whether or not the bytes could be decoded.
        return true;
    }

    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        String pushMsg = extras.getString("pushMsg");
        // Events without a push message (e.g. tag results) are ignored.
        if (pushMsg == null) {
            return;
        }
        Log.e(TAG, pushMsg);
        BelneLixPushMsg belneLixPushMsg = new BelneLixPushMsg();
        // The extra is a JSON array. Only the first element's "ext" string is decoded through
        // `Base64.decode` into the content, and the title stays unset.
        belneLixPushMsg.setContent(Base64.decode(JSON.parseArray(pushMsg).getJSONObject(0).getString("ext")));
        // A receiver context is not an Activity, so `FLAG_ACTIVITY_NEW_TASK` is needed. The target
        // class comes from the `PushInterface` stored by `initPushSdk` in this process.
        context.startActivity(
                new Intent(context, BelnelixPushMessagePresenter.getInstance().getPushInterface().getMainClass()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        );

        // The same message object goes to three `PushUtil` calls, in this order.
        PushUtil.getInstance().PushNotify(belneLixPushMsg);
        PushUtil.getInstance().addOffLineMsg(belneLixPushMsg);
        PushUtil.getInstance().setEventMsg(belneLixPushMsg);
    }
}
