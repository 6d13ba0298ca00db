/*
 * Layout that reports double taps on itself: a touch listener hands every event to a
 * GestureDetector, whose double-tap callback notifies the optional listener with this view.
 */
package com.belnelix.xiaoqingshu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class DoubleTapTitlebar extends RelativeLayout {

    /**
     * May stay null; the callback checks it before calling.
     */
    private OnDoubleClickListener onDoubleClickListener;
    private GestureDetector mGesture;

    public interface OnDoubleClickListener {
        public void onDoubleClick(View view);
    }

    public void setOnDoubleClickListener(OnDoubleClickListener onDoubleClickListener) {
        this.onDoubleClickListener = onDoubleClickListener;
    }

    public DoubleTapTitlebar(Context context) {
        this(context, null);
    }

    public DoubleTapTitlebar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleTapTitlebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(getContext());
    }

    private void init(Context context) {
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (onDoubleClickListener != null) {
                    onDoubleClickListener.onDoubleClick(DoubleTapTitlebar.this);
                }
                // This result is ignored, because the touch listener returns true regardless.
                return false;
            }
        });

        setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                mGesture.onTouchEvent(event);
                // Consuming every event keeps the down and up events of both taps flowing to the
                // detector; as a result, the layout's own onTouchEvent never runs.
                return true;
            }
        });

    }
}
