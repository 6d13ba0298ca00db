/*
 * A popup that shows a tip image just below an anchor view, shifted left and up, and keeps it
 * pulsing while it is shown. It never takes focus, and outside touches do not dismiss it. Showing
 * it posts the start of an animation set that loops forever. dismiss and any later show both
 * cancel the running set, so only one set ever drives the image.
 */
package com.belnelix.xiaoqingshu.home.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.utils.UIUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class CreateTipPop extends PopupWindow {
    private ImageView mIvTip;
    /**
     * Holds the running pulse so that dismiss, or the next anim call, can cancel it.
     */
    private AnimatorSet mTipAnimator;


    public CreateTipPop(Context context) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = View.inflate(context, R.layout.pop_create_tip, null);
        setContentView(contentView);
        mIvTip = (ImageView) contentView.findViewById(R.id.iv_tip);
        // The tip takes no focus, and touching outside it does not close it.
        setFocusable(false);
        setOutsideTouchable(false);
    }

    @Override
    public void showAsDropDown(final View view) {
        try {
            // Both offsets are negative, so the popup sits up and to the left of the anchor's
            // bottom-left corner by the converted amount.
            int xOffset = -UIUtils.dip2px(10);
            int yOffset = -UIUtils.dip2px(10);
            super.showAsDropDown(view, xOffset, yOffset);
            // The animation starts only after a post, when the image has been laid out and
            // getWidth returns its real width for the pivot.
            mIvTip.post(new Runnable() {
                @Override
                public void run() {
                    anim();
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The pulse repeats forever, so it stops with the tip.
        if (mTipAnimator != null) {
            mTipAnimator.cancel();
        }
    }

    private void anim() {
        // The pivot is the top-right corner, so the 1.1 scale grows left and down from that point.
        mIvTip.setPivotX(mIvTip.getWidth());
        mIvTip.setPivotY(0);
        // A tip shown again replaces its running pulse.
        if (mTipAnimator != null) {
            mTipAnimator.cancel();
        }
        AnimatorSet set = new AnimatorSet();
        mTipAnimator = set;

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mIvTip, "scaleX", 1, 1.1f);
        scaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);
        // The three animators all loop forever in reverse every 600ms, scaling 1 to 1.1 and fading
        // 0.85 to 1, until the tip is dismissed.
        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleXAnimator.setDuration(600);

        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mIvTip, "scaleY", 1, 1.1f);
        scaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnimator.setDuration(600);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mIvTip, "alpha", 0.85f, 1f);
        alphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnimator.setDuration(600);

        set.setInterpolator(new AccelerateDecelerateInterpolator());
        // All three animators start together and share the ease-in-out interpolator.
        set.play(scaleXAnimator).with(scaleYAnimator).with(alphaAnimator);
        set.start();
    }
}
