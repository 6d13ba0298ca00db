package com.belnelix.xiaoqingshu.application.crash;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * The stack of open activities, so a screen can close others (login, logout, session expiry).
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    private final Stack<Activity> mActivities = new Stack<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        // An activity is pushed at most once, so the single remove in removeActivity clears it
        // fully.
        if (!mActivities.contains(activity)) {
            mActivities.push(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Finishes every open activity of this class.
     */
    public synchronized void finishActivity(Class<?> cls) {
        // Iterates a copy because finish() removes from mActivities during the loop, which would
        // throw ConcurrentModificationException on the Stack itself.
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (activity.getClass().equals(cls)) {
                finish(activity);
            }
        }
    }

    /**
     * Finishes every open activity but the one given.
     */
    public synchronized void finishOther(Activity keep) {
        for (Activity activity : new ArrayList<>(mActivities)) {
            // Compared by identity; a null keep finishes every activity.
            if (activity != keep) {
                finish(activity);
            }
        }
    }

    /**
     * On logout: finishes every activity open now. The login screen started just before is not
     * created yet, so it stays.
     */
    public synchronized void loginoutFinishActivity() {
        List<Activity> all = new ArrayList<>(mActivities);
        for (Activity activity : all) {
            finish(activity);
        }
    }

    private void finish(Activity activity) {
        mActivities.remove(activity);
        // An activity already finishing is still dropped from the stack but not finished twice.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
