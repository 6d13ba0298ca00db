/*
 * A frame that takes every touch from its children and feeds it to a GestureDetector. A vertical
 * fling over 100 px asks the presenter to switch layout, and a confirmed single tap is passed on
 * to the first child. setPresenter must be called before the first fling, and the frame needs at
 * least one child before a tap arrives.
 */
package com.belnelix.xiaoqingshu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.belnelix.xiaoqingshu.edit.contract.PageEditContract;

public class PageContainerView extends FrameLayout {

    private GestureDetector mGesture;
    private PageEditContract.Presenter mPresenter;


    public PageContainerView(Context context) {
        this(context, null);
    }

    public PageContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(getContext());
    }

    public void setPresenter(PageEditContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private void init(Context context) {
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 is the down event and e2 the last move. For example, with e1.y = 500 and e2.y
                // = 300, the distance is 200 > 100 and the finger moved up, so switchLayout(false)
                // is called; a downward fling calls switchLayout(true).
                if (Math.abs(e1.getY() - e2.getY()) > 100) {
                    if (e1.getY() > e2.getY()) {
                        mPresenter.switchLayout(false);
                    } else if (e1.getY() < e2.getY()) {
                        mPresenter.switchLayout(true);
                    }
                }
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                //转发事件在Down事件上
                getChildAt(0).dispatchTouchEvent(e);
                // The detector's return value is ignored in onTouch, so this result has no effect
                // on event delivery.
                return false;
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGesture.onTouchEvent(event);
                // Returning true consumes the down event, so the rest of the gesture, up to the up
                // event, keeps reaching the detector.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every event is intercepted, so children never get touches directly; they see only the
        // taps forwarded above.
        return true;
    }
}
