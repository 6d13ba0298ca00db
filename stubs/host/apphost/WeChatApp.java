/*
 * Stand-in for the WeChat app (package com.tencent.mm), which is not on this device. install() puts a package of
 * that name on the device, signed as the WeChat SDK expects, with a launcher screen, the meta-data that names its pay
 * entry (where the SDK looks for pay support) and the content provider that the SDK queries, so that the app's real
 * WeChat SDK hands its requests to it: it starts WeChat's entry (or pay entry) activity with the request in the
 * intent, and launches a mini-program by opening WeChat and querying the provider. The provider records each
 * mini-program launch (user name, path) in launched. receive() takes the intents from the activities the app has
 * started: it records the share requests (SendMessageToWX) in received, what WeChat would have posted to a chat or to
 * Moments, and answers a sign-in (SendAuth) or a payment (PayReq) by starting the sender's wxapi entry activity with
 * the response, as WeChat does when its user is done: a sign-in code that stands for WeChat's user (account) and the
 * sending app, unless a test sets authErrCode to a refusal; a payment "unpaid" unless a test sets payErrCode.
 */
package apphost;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPackageManager;

import static org.robolectric.Shadows.shadowOf;

public final class WeChatApp {
    public static final String PACKAGE = "com.tencent.mm";
    /** Every share request WeChat has received, oldest first. */
    public static final List<SendMessageToWX.Req> received = new ArrayList<>();
    /** Every mini-program launch WeChat has received, oldest first. */
    public static final List<WXLaunchMiniProgram.Req> launched = new ArrayList<>();

    /** The WeChat account signed in on this phone: a sign-in gives the app a code that stands for it. */
    public static volatile String account = "wechat_user";
    /** The errCode of WeChat's sign-in answers: agreed (ERR_OK) unless a test sets a refusal, e.g. ERR_AUTH_DENIED. */
    public static volatile int authErrCode = BaseResp.ErrCode.ERR_OK;
    /** The errCode of WeChat's payment answers: unpaid (ERR_COMM) unless a test sets it, e.g. to BaseResp.ErrCode.ERR_OK. */
    public static volatile int payErrCode = BaseResp.ErrCode.ERR_COMM;

    private WeChatApp() {
    }

    public static void install() throws Exception {
        Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        f.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[]{new Signature((String) f.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", PACKAGE + ".PayEntryActivity");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(PACKAGE, PACKAGE + ".LauncherActivity");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        ShadowContentResolver.registerProviderInternal("com.tencent.mm.sdk.comm.provider", new Provider());
        received.clear();
        launched.clear();
    }

    /** Reads the requests sent to WeChat since the last call, answers sign-ins and payments; returns the share requests. */
    public static List<SendMessageToWX.Req> receive() {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> sent = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) sent.add(i);
        List<SendMessageToWX.Req> now = new ArrayList<>();
        for (Intent i : sent) {
            Bundle extras = i.getExtras();
            if (i.getComponent() == null || !PACKAGE.equals(i.getComponent().getPackageName()) || extras == null) continue;
            String from = extras.getString("_mmessage_appPackage"), content = extras.getString("_mmessage_content");
            int command = extras.getInt("_wxapi_command_type");
            // Share requests get no answer here, whereas WeChat sends the sender a response to its
            // entry activity.
            if (command == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) now.add(new SendMessageToWX.Req(extras));
            if (command == ConstantsAPI.COMMAND_SENDAUTH) answer(from, ".wxapi.WXEntryActivity", signIn(new SendAuth.Req(extras), from), content);
            if (command == ConstantsAPI.COMMAND_PAY_BY_WX) {
                PayReq req = new PayReq();
                req.fromBundle(extras);
                PayResp resp = new PayResp();
                resp.errCode = payErrCode;
                resp.errStr = payErrCode == BaseResp.ErrCode.ERR_OK ? "" : "unpaid";
                resp.transaction = req.transaction;
                resp.prepayId = req.prepayId;
                resp.extData = req.extData;
                resp.returnKey = "";
                answer(from, ".wxapi.WXPayEntryActivity", resp, content);
            }
        }
        received.addAll(now);
        return now;
    }

    private static SendAuth.Resp signIn(SendAuth.Req req, String from) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = authErrCode;
        resp.transaction = req.transaction;
        resp.state = req.state;
        // The same account and app always get the same code, unlike WeChat, which issues a new
        // single-use code for each sign-in.
        if (authErrCode == BaseResp.ErrCode.ERR_OK) resp.code = Integer.toHexString((account + "@" + from).hashCode());
        else resp.errStr = "refused";
        return resp;
    }

    /** Starts the app's entry activity with resp, in the form the SDK's IWXAPI.handleIntent accepts. */
    private static void answer(String app, String entry, BaseResp resp, String content) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Intent intent = new Intent().setClassName(app, app + entry).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", PACKAGE).putExtra("_mmessage_content", content)
                // the SDK's own channel checksum, the one handleIntent computes again
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, PACKAGE));
        RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** WeChat's provider for the SDK's queries; it takes mini-program launches (app id, user name, path, type, extData). */
    private static final class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if ("/launchWXMiniprogram".equals(uri.getPath())) {
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = args[1];
                req.path = args[2];
                req.miniprogramType = Integer.parseInt(args[3]);
                req.extData = args[4];
                launched.add(req);
            }
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
