/*
 * Wraps a RecyclerView in a FrameLayout that also draws over it and watches pinches. setAdapter
 * installs a grid where rows the adapter reports as titles take the full width, and it clears the
 * timeline. setTimeline then supplies fractions and labels that dispatchDraw paints on top of the
 * list, skipping labels that would crowd the one above. Each touch goes to the scale detector
 * before normal dispatch, so pinches are seen even when the list consumes the event.
 */
package com.belnelix.xiaoqingshu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.belnelix.xiaoqingshu.photo.adapter.BaseViewAdapter;
import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's photo grid: a sectioned grid (titles span the row), a timeline of section titles
 * along the right edge, and a pinch that asks for the next finer or coarser view.
 */
public class PhotoListLayout extends FrameLayout {

    public interface OnScaleListener {
        /**
         * @param zoomIn true when the fingers move apart (bigger photos wanted)
         */
        void onScale(boolean zoomIn);
    }

    private final RecyclerView mRecyclerView;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector mScaleDetector;
    private BaseViewAdapter<?> mAdapter;
    /**
     * Relative positions (0..1) paired by index with mTitles; only as many as the shorter list are
     * drawn.
     */
    private List<Float> mPoints = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();
    private OnScaleListener mOnScaleListener;

    public PhotoListLayout(Context context) {
        this(context, null);
    }

    public PhotoListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        mPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        setWillNotDraw(false);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // Reports only when the detector's last scale factor differs from 1 by more than
                // 0.1: 1.05 is ignored, 1.2 reports zoomIn true, 0.8 reports false.
                if (mOnScaleListener != null && Math.abs(detector.getScaleFactor() - 1) > 0.1f) {
                    mOnScaleListener.onScale(detector.getScaleFactor() > 1);
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setOnScaleListener(OnScaleListener listener) {
        mOnScaleListener = listener;
    }

    public void setAdapter(final BaseViewAdapter<?> adapter, final int spanCount) {
        mAdapter = adapter;
        GridLayoutManager manager = new GridLayoutManager(getContext(), spanCount);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Title rows take all spanCount columns, so each section starts on a new row.
                return adapter.isTitle(position) ? spanCount : 1;
            }
        });
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
        mPoints = new ArrayList<>();
        mTitles = new ArrayList<>();
        invalidate();
    }

    public void scrollToPhoto(PhotoEntry entry) {
        if (mAdapter == null) return;
        int position = mAdapter.getPosition(entry);
        if (position >= 0) {
            mRecyclerView.scrollToPosition(position);
        }
    }

    /**
     * Titles shown along the right edge, each at its relative start (0..1) in the list.
     */
    public void setTimeline(List<Float> points, List<String> titles) {
        mPoints = points;
        mTitles = titles;
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Fed before the children and its result ignored, so the grid keeps scrolling while
        // pinches are still detected.
        mScaleDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float lastY = -1;
        float textHeight = mPaint.getTextSize();
        for (int i = 0; i < mPoints.size() && i < mTitles.size(); i++) {
            // Maps the fraction into the height below one text height, used as the baseline: with
            // text height 30 and view height 1030, point 0.5 gives 30 + 0.5 * 1000 = 530.
            float y = textHeight + mPoints.get(i) * (getHeight() - textHeight);
            // A label is drawn only at least 1.5 text heights below the last drawn one; at 30 px,
            // a label at 560 after one at 530 is skipped.
            if (lastY < 0 || y - lastY >= textHeight * 1.5f) {
                canvas.drawText(mTitles.get(i), getWidth() - textHeight / 2, y, mPaint);
                lastY = y;
            }
        }
    }
}
