/*
 * Stand-in for the WeChat app (package com.tencent.mm), which is not on this device. install() puts a package of
 * that name on the device, signed as the WeChat SDK expects, so that the app's real WeChat SDK hands its requests to
 * it (the SDK starts WeChat's entry activity with the request in the intent). receive() takes those intents from
 * the activities the app has started, reads the share requests (SendMessageToWX) in them and records them in
 * received: what WeChat would have posted to a chat or to Moments.
 */
package apphost;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public final class WeChatApp {
    public static final String PACKAGE = "com.tencent.mm";
    /** Every share request WeChat has received, oldest first. */
    public static final List<SendMessageToWX.Req> received = new ArrayList<>();

    private WeChatApp() {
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
