/*
 * Enlarges a view to 110 percent on both axes when a drag starts and shrinks it back when it ends,
 * running separate X and Y animators together.
 */
package com.belnelix.xiaoqingshu.utils.animator;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class PageItemDragHelper {
    public static void start(View view) {
        ObjectAnimator.ofFloat(view,"scaleY",1, 1.1f).start();
        ObjectAnimator.ofFloat(view,"scaleX",1, 1.1f).start();
    }
    public static void end(View view) {
        ObjectAnimator.ofFloat(view,"scaleY", 1.1f, 1).start();
        ObjectAnimator.ofFloat(view,"scaleX", 1.1f, 1).start();
    }
}
