/*
 * Fades views in or out, starting from half opacity, and remembers each view's running hide
 * animator so a later show can cancel it.
 */
package com.belnelix.xiaoqingshu.utils.animator;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

public class ButtonAlphaHelper {

    /**
     * Weak keys let detached views be collected.
     */
    private static final Map<View, Animator> HIDING = new WeakHashMap<View, Animator>();

    public static void show(final View view) {
        // Removing before cancelling makes the end callback's identity check fail, so a cancelled
        // hide never turns the view invisible.
        Animator hiding = HIDING.remove(view);
        if (hiding != null) {
            hiding.cancel();
        }
        view.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(view, "alpha", 0.5f, 1).start();
    }

    public static void hide(final View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0.5f, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the most recent hide still registered for this view makes it invisible.
                if (HIDING.get(view) == animation) {
                    HIDING.remove(view);
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });
        HIDING.put(view, animator);
        animator.start();
    }
}
