package com.selrilio.timsdk.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands push messages to the app: a new push makes the open message screens reload; the message
 * of a tapped notification waits as the event message (also in SP "eventmsg", so that the home
 * screen opens its link when it starts).
 */
public class PushUtil {
    private static final PushUtil instance = new PushUtil();

    /**
     * Guarded by the synchronized methods.
     */
    private final List<BelneLixPushMsg> mOffLineMsgs = new ArrayList<>();
    private BelneLixPushMsg mEventMsg;

    public static PushUtil getInstance() {
        return instance;
    }

    /**
     * A push came in: runs the registered reload callbacks on the main thread.
     */
    public void PushNotify(BelneLixPushMsg msg) {
        // Callbacks always run on the main thread, whatever thread calls PushNotify.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Iterating a copy lets a callback add or remove callbacks without a
                // ConcurrentModificationException.
                for (Runnable runnable : new ArrayList<>(BelnelixPushMessagePresenter.loginBack)) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * Keeps a message that came while the app was not running.
     */
    public synchronized void addOffLineMsg(BelneLixPushMsg msg) {
        mOffLineMsgs.add(msg);
    }

    public synchronized void setEventMsg(BelneLixPushMsg msg) {
        mEventMsg = msg;
        Context context = BelnelixPushMessagePresenter.getInstance().getConext();
        // With no context, the message is only held in memory and SP is left as it was.
        if (context != null) {
            // A null msg writes null, which removes the "eventmsg" key.
            context.getSharedPreferences("xiaoqingshu", Context.MODE_PRIVATE).edit()
                    .putString("eventmsg", msg == null ? null : JSON.toJSONString(msg.getChildData())).apply();
        }
    }

    public synchronized BelneLixPushMsg getEventMsg() {
        return mEventMsg;
    }
}
