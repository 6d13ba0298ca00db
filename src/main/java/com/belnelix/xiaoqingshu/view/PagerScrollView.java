/*
 * A vertical scroll view that tells a listener, after every scroll change, whether it has reached
 * the bottom. While touched, it reports as unhandled any move that would scroll past its top or
 * bottom end. In that check, direction is measured against the finger's position at the last down
 * event, not the previous move.
 */
package com.belnelix.xiaoqingshu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 上下滚动
 */

public class PagerScrollView extends ScrollView {
    private OnScrolledListener mScrolledListener;

    /**
     * Y of the last down event, used as the reference point for every later move in the same
     * gesture.
     */
    private int downY = 0;

    public PagerScrollView(Context context) {
        super(context);
    }

    public PagerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public PagerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrolledListener(OnScrolledListener scrolledListener) {
        mScrolledListener = scrolledListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // For example, with a height of 1000, no padding, a child height of 2500 and scrollY 1500,
        // 1500 + 1000 >= 2500, so onScrolledBottom is called. The listener is notified on every
        // scroll change, not only when the state changes.
        if (getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom() >= getChildAt(0).getHeight()) {
            if (mScrolledListener != null) {
                mScrolledListener.onScrolledBottom();
            }

        } else {
            if (mScrolledListener != null) {
                mScrolledListener.onNotScrolledBottom();
            }
        }

    }

    //已到底部仍向上滑或已到顶部仍向下滑时,不处理该事件
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        View contentView = getChildAt(0);


        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The finger is above its down point and the content already shows its end.
                // Returning false skips the ScrollView's own handling of this move.
                if (downY > ev.getY()
                        && contentView != null
                        && getScrollY() + getMeasuredHeight() >= contentView.getMeasuredHeight()) {
                    return false;
                }

                // The finger is below its down point while already at the top, so this move is
                // likewise left unhandled.
                if (downY < ev.getY()
                        && getScrollY() <= 0) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Stored as an int, so the fractional part of the position is dropped.
                downY = (int) ev.getY();
                break;
        }

        return super.onTouchEvent(ev);
    }


    public interface OnScrolledListener {

        void onScrolledBottom();

        void onNotScrolledBottom();
    }
}
