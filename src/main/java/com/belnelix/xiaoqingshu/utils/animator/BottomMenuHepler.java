/*
 * Slides a view in from below by its own height, or back down, with translationY animators, and
 * stores open or closed state as a Boolean tag that isOpen reads back.
 */
package com.belnelix.xiaoqingshu.utils.animator;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class BottomMenuHepler {
    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
        view.setTag(true);
        ObjectAnimator ob = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);
        ob.start();
    }

    public static void hide(View view) {
        view.setTag(false);
        ObjectAnimator ob;
        ob = ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight());
        ob.start();
    }

    public static boolean isOpen(View view) {
        // A view with no tag counts as closed.
        return view.getTag() != null && (boolean) view.getTag();
    }
}
