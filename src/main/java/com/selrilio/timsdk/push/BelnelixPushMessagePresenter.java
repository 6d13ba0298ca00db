/*
 * Connects the Tencent IM SDK's offline push to the Xiaomi and Huawei push channels through one
 * app-wide singleton. `initPushSdk` runs only in the main process. There it stores the app
 * context, icon id and host callbacks, initialises `TIMManager` and installs an offline-push
 * listener that forwards notifications to `PushUtil`. It then replays any login saved in shared
 * preferences and registers with the push service that matches the device manufacturer.
 * `LoginPush` saves the `Register` as JSON before logging in, and a successful login runs every
 * `Runnable` queued through `regist`. The context and `PushInterface` stay null until
 * `initPushSdk` has run, so the other methods depend on that call coming first.
 */
package com.selrilio.timsdk.push;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.selrilio.timsdk.R;
import com.huawei.android.pushagent.PushManager;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMLogListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushListener;
import com.tencent.imsdk.TIMOfflinePushNotification;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.session.SessionWrapper;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements `TIMCallBack` so the login callback in `LoginPush` can hand its success to this
 * singleton's `onSuccess`, which runs the queued callbacks.
 */
public class BelnelixPushMessagePresenter implements IBelnelixPushMessagePresenter, TIMCallBack {

    /**
     * Created eagerly. Every static accessor and the Huawei receiver share this one instance's
     * fields.
     */
    private static BelnelixPushMessagePresenter instance = new BelnelixPushMessagePresenter();
    // 登录成功后依次执行的回调
    public static List<Runnable> loginBack = new ArrayList<>();
    // 腾讯 IM SDK AppId
    private static final int TCIMAPPID = 0;
    /**
     * Holds the `Application` given to `initPushSdk`. It is null in any process where that method
     * skipped its body.
     */
    private Context conext;
    private PushInterface pushInterface;
    public static final int MICERTIFICATEID = 5599;
    /**
     * The Huawei id is paired with the device token in `HwPushMessageReceiver.onToken` when it is
     * handed to the IM SDK.
     */
    public static final int HWCERTIFICATEID = 5600;
    private final String MIPUSHAPPKEY = "YOUR_MIPUSH_APP_KEY";
    private final String HUAWEIAPPID = "YOUR_HUAWEI_APP_ID";
    private static final String MIPUSH_APPID = "YOUR_MIPUSH_APP_ID";
    /**
     * The icon resource id given to `initPushSdk`, exposed through `getImg`.
     */
    private int img;


    public PushInterface getPushInterface() {
        return pushInterface;
    }

    public int getImg() {
        return img;
    }

    public Context getConext() {
        return conext;
    }

    /**
     * Returns true when the runnable was queued, and false when an equal one is already in the
     * list.
     */
    public static boolean regist(Runnable runnable) {
        if (!loginBack.contains(runnable)) {
            loginBack.add(runnable);
            return true;
        }
        return false;
    }

    public static BelnelixPushMessagePresenter getInstance() {
        return instance;
    }

    /**
     * Saves the login info before the network call, so `initPushSdk` can replay it on the next
     * start even if this attempt fails. A failed login is only logged.
     */
    public void LoginPush(Register register) {
        getConext().getSharedPreferences("xiaoqingshu", Context.MODE_PRIVATE)
                .edit().putString(conext.getString(R.string.push_login_info), JSON.toJSONString(register)).apply();
        Log.e("推送登陆信息", register.getImId());
        TIMManager.getInstance().login(register.getImId(), register.getSig(), new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Log.e("推送登陆失败", i + "---" + s);
            }

            @Override
            public void onSuccess() {
                Log.e("推送登陆成功", "");
                // Routes to the singleton rather than to this anonymous callback, so the runnables
                // in `loginBack` run.
                BelnelixPushMessagePresenter.getInstance().onSuccess();
            }
        });
    }

    @Override
    public void onError(int i, String s) {
    }

    @Override
    public void initPushSdk(final Application context, final int img, final PushInterface pushInterface) {
        // Secondary processes skip the whole setup, so `conext`, `img` and `pushInterface` stay
        // null there and no push channel is registered.
        if (SessionWrapper.isMainProcess(context.getApplicationContext())
        ) {
            this.img = img;
            this.conext = context;
            this.pushInterface = pushInterface;
            // Log printing is enabled at level 3 with a folder on external storage, but the log
            // listener discards every message it receives.
            TIMSdkConfig config = new TIMSdkConfig(TCIMAPPID)
                    .setAccoutType("love")
                    .enableLogPrint(true)
                    .setLogListener(new TIMLogListener() {
                        @Override
                        public void log(int level, String tag, String msg) {

                        }
                    })
                    .setLogLevel(3)
                    .setLogPath(Environment.getExternalStorageDirectory().getPath() + "/justfortest/");
            // `init` has to come before the listener is set and before `LoginPush` is replayed
            // below, because both go through `TIMManager`.
            TIMManager.getInstance().init(context, config);


            // Each offline notification becomes a `BelneLixPushMsg`, with the sender nickname as
            // title and the ext bytes read as UTF-8 as content. The message goes to
            // `PushUtil.PushNotify`, and then the SDK shows the system notification with icon
            // `img`.
            TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
                @Override
                public void handleNotification(TIMOfflinePushNotification notification) {
                    BelneLixPushMsg msg = new BelneLixPushMsg();
                    msg.setTitle(notification.getSenderNickName());
                    msg.setContent(new String(notification.getExt(), Charset.forName("UTF-8")));
                    PushUtil.getInstance().PushNotify(msg);
                    notification.doNotify(context, img);
                }
            });
            // The value is null if no login was ever saved or if `logoout` removed it. Otherwise
            // the saved `Register` is logged in again.
            String s = getConext().getSharedPreferences("xiaoqingshu", Context.MODE_PRIVATE)
                    .getString(conext.getString(R.string.push_login_info), null);
            if (s != null) {
                LoginPush(JSON.parseObject(s, Register.class));
            }
            registerPush();
        }
    }

    /**
     * Matches the manufacturer case-insensitively, lowercasing in the English locale so results
     * don't depend on the device language: for example "Xiaomi" becomes "xiaomi". Other brands
     * register with nothing. The Huawei token arrives later, in `HwPushMessageReceiver.onToken`.
     */
    public void registerPush() {
        String brand = Build.MANUFACTURER;
        if (brand.toLowerCase(Locale.ENGLISH).contains("xiaomi")) {
            MiPushClient.registerPush(getConext(), MIPUSH_APPID, MIPUSHAPPKEY);
        } else if (brand.toLowerCase(Locale.ENGLISH).contains("huawei")) {
            PushManager.requestToken(getConext());
        }
    }

    @Override
    public void msgClickEvent(Context context, BelneLixPushMsg msg) {

    }

    /**
     * Runs the queued login callbacks in insertion order, on the thread that delivered the login
     * result.
     */
    @Override
    public void onSuccess() {
        String brand = Build.MANUFACTURER;
        if (!brand.toLowerCase(Locale.ENGLISH).contains("xiaomi")) {
            brand.toLowerCase(Locale.ENGLISH).contains("huawei");
        }
        PushUtil.getInstance();
        for (Runnable runn : loginBack) {
            runn.run();
        }
    }

    /**
     * The saved login is cleared only when logout succeeds, so after a failed logout it is
     * replayed on the next start. `putString` with null removes the key.
     */
    public void logoout() {
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess() {
                getConext().getSharedPreferences("xiaoqingshu", Context.MODE_PRIVATE)
                        .edit().putString(conext.getString(R.string.push_login_info), null).apply();
            }
        });
    }
}
