/*
 * Animates the media views in a frame container from their current frames to their frames in a new
 * layout. switchLayout snapshots each image, text or composite-picture child as a ViewInfo holding
 * before and after sizes and positions. It then posts a runnable that moves every stored view on
 * each frame by rewriting its FrameLayout params. The ViewInfo list is the state the two share,
 * and it is rebuilt on every switch.
 */
package com.belnelix.xiaoqingshu.detail.presenter;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.belnelix.xiaoqingshu.detail.bean.ViewInfo;
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout;
import com.belnelix.xiaoqingshu.edit.mediaview.CompositePictureMediaView;
import com.belnelix.xiaoqingshu.edit.mediaview.CustomImageView;
import com.belnelix.xiaoqingshu.edit.mediaview.TextMediaView;

import java.util.ArrayList;
import java.util.List;

public class SwitchLayoutPresenter {
    private FrameLayout mContainer;
    private List<ViewInfo> mViewInfos;

    public SwitchLayoutPresenter(FrameLayout container) {
        mContainer = container;
        mViewInfos = new ArrayList<>();
    }

    /**
     * 切换布局动画
     */
    public void switchLayout(Layout layout) {
        // Entries from the previous switch are dropped, so only children seen in this call are
        // animated.
        mViewInfos.clear();
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            View child = mContainer.getChildAt(i);
            if (child instanceof CustomImageView || child instanceof TextMediaView || child instanceof CompositePictureMediaView) {
                ViewInfo viewInfo = new ViewInfo(child, layout);
                // A child is kept only if ViewInfo resolved all four arrays against the new
                // layout. Any other child stays where it is.
                if (viewInfo.getPositionBefore() != null && viewInfo.getPositionAfter() != null && viewInfo.getSizeBefore() != null && viewInfo.getSizeAfter() != null) {
                    mViewInfos.add(viewInfo);
                }
            }
        }
        // The first frame runs on the UI thread after the current message. The runnable's start
        // time is taken now, in its constructor.
        mContainer.post(new AnimatedZoomRunnable());
    }

    /**
     * Steps every collected view from sizeBefore/positionBefore to sizeAfter/positionAfter over
     * 300 ms, re-posting itself about every 16 ms until the eased fraction reaches 1.
     */
    private class AnimatedZoomRunnable implements Runnable {

        private Interpolator mInterpolator;
        /**
         * Wall-clock start time used to compute elapsed time for every frame.
         */
        private final long mStartTime;

        AnimatedZoomRunnable() {
            mInterpolator = new AccelerateDecelerateInterpolator();
            mStartTime = System.currentTimeMillis();
        }

        @Override
        public void run() {
            float t = interpolate();
            for (ViewInfo viewInfo : mViewInfos) {
                View view = viewInfo.getView();
                int[] sizeBefore = viewInfo.getSizeBefore();
                int[] sizeAfter = viewInfo.getSizeAfter();
                int[] positionBefore = viewInfo.getPositionBefore();
                int[] positionAfter = viewInfo.getPositionAfter();
                // If this is hit, it ends the frame early and also skips the rescheduling below,
                // so the animation stops at its current state.
                if (sizeAfter == null || sizeBefore == null || positionBefore == null || positionAfter == null) {
                    return;
                }

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                // Linear blend on the eased fraction. For example, width 100 to 300 at t = 0.5
                // gives 100 + 200 * 0.5 = 200. The int cast truncates toward zero.
                params.width = (int) (sizeBefore[0] + (sizeAfter[0] - sizeBefore[0]) * t);
                params.height = (int) (sizeBefore[1] + (sizeAfter[1] - sizeBefore[1]) * t);
                params.leftMargin = (int) (positionBefore[0] + (positionAfter[0] - positionBefore[0]) * t);
                params.topMargin = (int) (positionBefore[1] + (positionAfter[1] - positionBefore[1]) * t);
                view.requestLayout();
            }

            // At t = 1 the views sit exactly on sizeAfter/positionAfter and no further frame is
            // scheduled.
            if (t < 1f) {
                //循环，直到动画完成
                mContainer.postDelayed(this, 16);
            }
        }

        private float interpolate() {
            // Elapsed time over 300 ms, clamped to 1. After 75 ms the raw fraction 0.25 is eased
            // to about 0.15, and after 150 ms the raw 0.5 stays 0.5.
            float t = 1f * (System.currentTimeMillis() - mStartTime) / 300;
            t = Math.min(1f, t);
            t = mInterpolator.getInterpolation(t);
            return t;
        }

    }
}
