/*
 * Draws the image through a matrix built from two parts. mBase fits the rotated drawable into the
 * view and is rebuilt whenever the drawable, the size or the rotation changes; mSupp holds the
 * user's zoom and pan on top. apply multiplies them into mDraw and sets the result as the image
 * matrix. Touches go to a scale detector and a gesture detector, and zoom, double tap and drag
 * edit only mSupp, so resetting it restores the fitted view.
 */
package com.belnelix.xiaoqingshu.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An ImageView for full-screen photos: the image is fitted to the view and can be pinched or
 * double-tapped to zoom (1x to 4x), dragged while zoomed and turned by 90 degrees. A single tap
 * is a click.
 */
public class PhotoView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;

    private final Matrix mBase = new Matrix();
    private final Matrix mSupp = new Matrix();
    private final Matrix mDraw = new Matrix();
    /**
     * Scratch array reused by getScale to read mSupp without allocating.
     */
    private final float[] mValues = new float[9];
    private int mRotation;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector see the taps, double taps and scrolls
                // that follow.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles: when zoomed in it returns to the fitted view, and at fit it
                // zooms 2x about the tapped point.
                if (getScale() > 1f) {
                    mSupp.reset();
                    apply();
                } else {
                    zoomBy(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At fit size a drag is not handled, so the image stays in its fitted place.
                if (getScale() <= 1f) return false;
                mSupp.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
    }

    /**
     * Turns the image a quarter turn clockwise and shows it whole again.
     */
    public void rotate90() {
        mRotation = (mRotation + 90) % 360;
        mSupp.reset();
        updateBase();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBase();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBase();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    private void zoomBy(float factor, float x, float y) {
        float scale = getScale();
        // Clamps the total zoom to 1..4 and applies only the ratio: at 3x a factor of 2 targets 4,
        // so the step is 4/3.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        mSupp.postScale(target / scale, target / scale, x, y);
        // Back at 1x the pan is dropped too, so the image returns to its fitted, centred place.
        if (target == 1f) mSupp.reset();
        apply();
    }

    private float getScale() {
        mSupp.getValues(mValues);
        // The length of (scale x, skew y) is the zoom factor of mSupp.
        return (float) Math.hypot(mValues[Matrix.MSCALE_X], mValues[Matrix.MSKEW_Y]);
    }

    /**
     * The fitted (and turned) position of the image, centred in the view.
     */
    private void updateBase() {
        Drawable d = getDrawable();
        // Before layout or without a drawable there is nothing to fit; onSizeChanged or
        // setImageDrawable call this again later.
        if (d == null || getWidth() == 0 || getHeight() == 0) return;
        int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) return;
        RectF bounds = new RectF(0, 0, dw, dh);
        mBase.setRotate(mRotation, dw / 2f, dh / 2f);
        // Mapping gives the rotated bounds: a 400x300 image turned 90 degrees covers 300x400 from
        // (50, -50), which setRectToRect then fits and centres.
        mBase.mapRect(bounds);
        Matrix fit = new Matrix();
        fit.setRectToRect(bounds, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        mBase.postConcat(fit);
        apply();
    }

    private void apply() {
        mDraw.set(mBase);
        mDraw.postConcat(mSupp);
        setImageMatrix(mDraw);
    }
}
