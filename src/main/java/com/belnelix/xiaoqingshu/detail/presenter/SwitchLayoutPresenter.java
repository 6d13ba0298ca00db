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
        mViewInfos.clear();
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            View child = mContainer.getChildAt(i);
            if (child instanceof CustomImageView || child instanceof TextMediaView || child instanceof CompositePictureMediaView) {
                ViewInfo viewInfo = new ViewInfo(child, layout);
                if (viewInfo.getPosition1() != null && viewInfo.getPosition2() != null && viewInfo.getSize1() != null && viewInfo.getSize2() != null) {
                    mViewInfos.add(viewInfo);
                }
            }
        }
        // Posted rather than run inline so the first frame happens after the current layout pass;
        // clearing mViewInfos above drops any targets from a previous call.
        mContainer.post(new AnimatedZoomRunnable());
    }

    /**
     * Steps every collected view from size1/position1 to size2/position2 over 300 ms, re-posting
     * itself about every 16 ms until the eased fraction reaches 1.
     */
    private class AnimatedZoomRunnable implements Runnable {

        private Interpolator mInterpolator;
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
                int[] size1 = viewInfo.getSize1();
                int[] size2 = viewInfo.getSize2();
                int[] position1 = viewInfo.getPosition1();
                int[] position2 = viewInfo.getPosition2();
                // Returning here stops the whole frame and the re-post, not just this view;
                // switchLayout only adds entries whose four arrays are non-null.
                if (size2 == null || size1 == null || position1 == null || position2 == null) {
                    return;
                }

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                // Linear blend by the eased fraction, e.g. width 100 to 200 at t = 0.5 gives 150;
                // the int cast truncates toward zero.
                params.width = (int) (size1[0] + (size2[0] - size1[0]) * t);
                params.height = (int) (size1[1] + (size2[1] - size1[1]) * t);
                params.leftMargin = (int) (position1[0] + (position2[0] - position1[0]) * t);
                params.topMargin = (int) (position1[1] + (position2[1] - position1[1]) * t);
                view.requestLayout();
            }

            // At t = 1 the views sit exactly on size2/position2 and no further frame is scheduled.
            if (t < 1f) {
                //循环，直到动画完成
                mContainer.postDelayed(this, 16);
            }
        }

        private float interpolate() {
            // Elapsed milliseconds over a 300 ms duration, so 150 ms gives 0.5; clamped to 1
            // before easing so late frames land exactly on the end values.
            float t = 1f * (System.currentTimeMillis() - mStartTime) / 300;
            t = Math.min(1f, t);
            t = mInterpolator.getInterpolation(t);
            return t;
        }

    }
}
