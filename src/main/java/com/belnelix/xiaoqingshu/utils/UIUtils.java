/*
 * Gives static UI helpers that work through the application context: toasts routed to the main
 * thread, display sizes and dp conversion, system bar heights read from the platform's dimen
 * resources, and the soft keyboard. The toast calls share one static Toast, so a new message
 * replaces the old one. The main-thread Handler is made on first use if initHandler was not
 * called.
 */
package com.belnelix.xiaoqingshu.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.belnelix.xiaoqingshu.application.LoveBookApplicationContext;

/**
 * UI helpers: a main-thread handler made at start-up, toasts from any thread, screen sizes, dp
 * conversion and the soft keyboard.
 */
public class UIUtils {

    /**
     * Posts work to the main looper; created by initHandler or on first use from a background
     * thread.
     */
    private static Handler sHandler;
    private static Toast sToast;

    public static void initHandler() {
        sHandler = new Handler(Looper.getMainLooper());
    }

    private static Context getContext() {
        return LoveBookApplicationContext.getContext();
    }

    private static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once, so the toast is shown before the call
        // returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            if (sHandler == null) initHandler();
            sHandler.post(runnable);
        }
    }

    public static void showToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cancelling the previous toast makes rapid calls show the latest text instead of
                // queuing one after another.
                if (sToast != null) sToast.cancel();
                sToast = Toast.makeText(getContext(), text, Toast.LENGTH_SHORT);
                sToast.show();
            }
        });
    }

    public static void hideToast() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sToast != null) {
                    sToast.cancel();
                    sToast = null;
                }
            }
        });
    }

    public static int dip2px(float dp) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 =
        // 28 px.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    private static DisplayMetrics metrics() {
        Context context = getContext();
        // Without an application context the metrics come from the system resources.
        return (context != null ? context.getResources() : Resources.getSystem()).getDisplayMetrics();
    }

    public static int getStatusBarHeight() {
        return dimen(getContext().getResources(), "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return dimen(context.getResources(), "navigation_bar_height");
    }

    private static int dimen(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimen, so a missing bar reads as
        // height 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
