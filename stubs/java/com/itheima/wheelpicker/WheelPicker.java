// Stand-in for the WheelPicker view of open-android/WheelPicker (com.itheima.wheelpicker), which no
// registry serves (its R.java is in the source): a vertical wheel that draws its items' text, one row
// each, with the chosen row in the middle between two indicator lines; drag or fling to turn it, and it
// settles on the nearest row. Attributes come from R.styleable.WheelPicker (data, selected position,
// text size and colours, row spacing, visible row count, indicator).
package com.itheima.wheelpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public class WheelPicker extends View {
    private List data = new ArrayList();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int textColor, selectedColor, indicatorColor, visibleCount, itemHeight, indicatorSize;
    private final boolean indicator;
    private final OverScroller scroller;
    private VelocityTracker tracker;
    private float offset; // the scrolled distance; row i is in the middle when offset == i * itemHeight
    private float lastY;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelPicker);
        int dataId = a.getResourceId(R.styleable.WheelPicker_wheel_data, 0);
        if (dataId != 0) data = new ArrayList(Arrays.asList(getResources().getStringArray(dataId)));
        int selected = a.getInt(R.styleable.WheelPicker_wheel_selected_item_position, 0);
        float textSize = a.getDimension(R.styleable.WheelPicker_wheel_item_text_size, 18 * getResources().getDisplayMetrics().scaledDensity);
        textColor = a.getColor(R.styleable.WheelPicker_wheel_item_text_color, Color.GRAY);
        selectedColor = a.getColor(R.styleable.WheelPicker_wheel_selected_item_text_color, Color.BLACK);
        int visible = a.getInt(R.styleable.WheelPicker_wheel_visible_item_count, 7);
        visibleCount = visible % 2 == 0 ? visible + 1 : visible;
        int space = a.getDimensionPixelSize(R.styleable.WheelPicker_wheel_item_space, (int) (12 * density));
        indicator = a.getBoolean(R.styleable.WheelPicker_wheel_indicator, false);
        indicatorColor = a.getColor(R.styleable.WheelPicker_wheel_indicator_color, 0xFFEE3333);
        indicatorSize = a.getDimensionPixelSize(R.styleable.WheelPicker_wheel_indicator_size, (int) Math.max(1, density));
        a.recycle();
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        itemHeight = (int) Math.ceil(fm.descent - fm.ascent) + space;
        scroller = new OverScroller(context);
        setSelectedItemPosition(selected);
    }

    public void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        setSelectedItemPosition(getCurrentItemPosition());
        requestLayout();
    }

    /** The row in the middle of the wheel. */
    public int getCurrentItemPosition() {
        return Math.max(0, Math.min(Math.round(offset / itemHeight), data.size() - 1));
    }

    public void setSelectedItemPosition(int position) {
        scroller.forceFinished(true);
        offset = Math.max(0, Math.min(position, data.size() - 1)) * itemHeight;
        invalidate();
    }

    private float maxOffset() {
        return Math.max(0, data.size() - 1) * itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        for (Object item : data) width = Math.max(width, paint.measureText(String.valueOf(item)));
        setMeasuredDimension(
                resolveSize((int) width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(itemHeight * visibleCount + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2;
        int current = getCurrentItemPosition();
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + i * itemHeight - offset;
            if (y < -itemHeight || y > getHeight() + itemHeight) continue;
            float distance = Math.min(1, Math.abs(y - centerY) / (centerY + 1));
            paint.setColor(i == current ? selectedColor : textColor);
            // Rows here always fade with their distance from the middle. The public WheelPicker
            // changes their alpha only when wheel_atmospheric is set, which is off by default.
            paint.setAlpha((int) (255 * (1 - 0.7f * distance)));
            canvas.drawText(String.valueOf(data.get(i)), x, y + baseline, paint);
        }
        if (indicator) {
            paint.setColor(indicatorColor);
            float half = itemHeight / 2f;
            canvas.drawRect(0, centerY - half, getWidth(), centerY - half + indicatorSize, paint);
            canvas.drawRect(0, centerY + half - indicatorSize, getWidth(), centerY + half, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tracker == null) tracker = VelocityTracker.obtain();
        tracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = Math.max(0, Math.min(offset + lastY - event.getY(), maxOffset()));
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracker.computeCurrentVelocity(1000, ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity());
                int velocity = (int) tracker.getYVelocity();
                tracker.recycle();
                tracker = null;
                if (Math.abs(velocity) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
                    scroller.fling(0, (int) offset, 0, -velocity, 0, 0, 0, (int) maxOffset());
                    postInvalidateOnAnimation();
                } else {
                    settle();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Turns the wheel to the nearest row. */
    private void settle() {
        int target = getCurrentItemPosition() * itemHeight;
        if ((int) offset != target) {
            scroller.startScroll(0, (int) offset, 0, target - (int) offset, 200);
            postInvalidateOnAnimation();
        } else {
            offset = target;
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.isFinished()) return;
        scroller.computeScrollOffset();
        offset = scroller.getCurrY();
        if (scroller.isFinished()) settle();
        else postInvalidateOnAnimation();
    }
}
