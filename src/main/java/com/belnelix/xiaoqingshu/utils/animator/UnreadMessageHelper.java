/*
 * Slides a view left by its width minus the home_unread_tip dimension, then back; for example, a
 * width of 300 and a dimension of 40 gives a 260 px shift.
 */
package com.belnelix.xiaoqingshu.utils.animator;

import android.view.View;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.utils.ResourceUtils;
import com.belnelix.xiaoqingshu.utils.UIUtils;
import com.nineoldandroids.animation.ObjectAnimator;

public class UnreadMessageHelper {
    public static void show(View view) {
        ObjectAnimator.ofFloat(view, "translationX", 0, -(view.getWidth() - ResourceUtils.getDimen(R.dimen.home_unread_tip))).setDuration(600).start();
    }

    public static void hide(View view) {
        // getRight ignores translation, so hide is skipped whenever the laid-out view extends past
        // the screen width.
        if (view.getRight() > UIUtils.getScreenWidth()) {
            return;
        }
        ObjectAnimator.ofFloat(view, "translationX", -(view.getWidth() - ResourceUtils.getDimen(R.dimen.home_unread_tip)), 0).start();
    }
}
