/*
 * Draws a circular skip button: a progress arc sweeping clockwise from twelve o'clock, a filled
 * disc, and centred text. setProgress stores a value from 0 to mMax and triggers onDraw, which
 * derives every size from the view's width.
 */
package com.belnelix.xiaoqingshu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.utils.UIUtils;

public class AdProgressView extends View {

    private Paint mBGPaint;
    private Paint mTextPaint;
    private Paint mPaint;

    private int mMax = 100;
    private int mProgress;
    private int ringWidth = UIUtils.dip2px(5);
    /**
     * Filled once in init with the text's measured size, which onDraw uses to centre the text.
     */
    private Rect bounds = new Rect();
    private final static String testString = "跳过";


    public void setProgress(int progress) {
        // Out-of-range values are ignored, so the previous progress stays shown.
        if (!(progress >= 0 && progress <= mMax)) {
            return;
        }
        mProgress = progress;
        invalidate();
    }

    public AdProgressView(Context context) {
        this(context, null);
    }

    public AdProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        mBGPaint = new Paint();
        mBGPaint.setColor(getResources().getColor(R.color.black_80));
        mBGPaint.setStyle(Paint.Style.FILL);
        mBGPaint.setAntiAlias(true);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(UIUtils.dip2px(12));
        mTextPaint.getTextBounds(testString, 0, testString.length(), bounds);
        mTextPaint.setAntiAlias(true);

        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.red_line_80));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ringWidth);
        mPaint.setAntiAlias(true);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int centre = getWidth() / 2;
        // Pulling the radius in by half the stroke keeps the ring's outer edge inside the view,
        // because a stroke straddles its path.
        int radius = centre - ringWidth / 2;

        RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
        if (mProgress != 0) {
            // Multiplying before dividing keeps integer precision: progress 25 of 100 gives a
            // 90-degree sweep.
            canvas.drawArc(oval, -90, 360 * mProgress / mMax, false, mPaint);
        }
        // Drawn after the arc, so the disc overlaps the inner half of the stroke.
        canvas.drawCircle(centre, centre, radius, mBGPaint);
        // The baseline sits half the text height below the centre.
        canvas.drawText(testString, (getWidth() - bounds.width()) / 2, (getHeight() + bounds.height()) / 2, mTextPaint);
    }


}
