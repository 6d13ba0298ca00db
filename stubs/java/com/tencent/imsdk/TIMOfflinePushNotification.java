// Stand-in for the Tencent IM SDK (com.tencent.imsdk): the served 5.1.62 has native code that does not load
// on the JVM. No IM server is reachable; see TIMManager for how messages get in.
// An offline push as the offline-push listener gets it; doNotify shows it as a system notification.
package com.tencent.imsdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class TIMOfflinePushNotification {
    private static int nextId = 1;
    private final String senderNickName;
    private final String content;
    private final byte[] ext;

    TIMOfflinePushNotification(String senderNickName, String content, byte[] ext) {
        this.senderNickName = senderNickName;
        this.content = content;
        this.ext = ext;
    }

    public String getSenderNickName() {
        return senderNickName;
    }

    public byte[] getExt() {
        return ext;
    }

    public void doNotify(Context context, int iconResId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("imsdk", "IM", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "imsdk");
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(iconResId).setContentTitle(senderNickName).setContentText(content).setAutoCancel(true);
        synchronized (TIMOfflinePushNotification.class) {
            manager.notify(nextId++, builder.build());
        }
    }
}
