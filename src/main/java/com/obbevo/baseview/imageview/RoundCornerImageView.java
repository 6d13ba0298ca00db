/*
 * Clips the image to a rectangle with rounded corners, with a type value choosing which corners
 * stay round, and can optionally pan a scaled image vertically. Drawing paints a white corner
 * shape in one layer, then draws the image in a second layer whose SRC_IN paint keeps only the
 * pixels over that shape. In scroll mode the matrix mt scales the image to cover a 16:9 box as
 * wide as the screen minus 30dp. setImageBitmap, scrollBottom, dy, setScrollImageY and scrollTop
 * then move the image, sharing translateY and dyCount.
 */
package com.obbevo.baseview.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.obbevo.baseview.R;
import com.obbevo.library.utils.DisplayUtils;

public class RoundCornerImageView extends ImageView implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * 全圆角
     */
    public static final int ALL_ROUND_CORNER = 0;
    /**
     * 左边两个圆角
     */
    public static final int LEFT_ROUND_CORNER = 1;
    /**
     * 右边两个圆角
     */
    public static final int RIGHT_ROUND_CORNER = 2;
    /**
     * 无圆角
     */
    public static final int ALL_RIGHT_CORNER = 3;
    /**
     * 上面两个圆角
     */
    public static final int TOP_ROUND_CORNER = 4;
    // 遮罩
    private final Paint maskPaint;
    //绘制圆角View区域
    private final Paint zonePaint;
    /**
     * Whole-view bounds in local coordinates, set in onLayout; it stays empty until the first
     * layout, and both layers in draw are bounded by it.
     */
    private final RectF roundRect;
    // 圆角大小
    private float rect_adius;
    private int type;
    //是否可滚动
    private boolean mIsScroll;
    /**
     * Holds the scroll-mode scale and vertical offset; every scroll method edits this one
     * instance.
     */
    private Matrix mt = new Matrix();
    private boolean isScale = false;
    /**
     * Sum of the offsets passed to dy since the last reset, used to stop panning.
     */
    private float dyCount;
    /**
     * Static, so the count is shared by all instances; setImageBitmap increments it and only pans
     * to the bottom while it is at most 2, that is, for the first three images set in scroll mode.
     */
    public static int POSITION;
    /**
     * How far up the scaled image must move for its bottom to meet the view's bottom; zero or
     * negative when the scaled image is not taller than the view.
     */
    private float translateY;

    private boolean isTop;

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        roundRect = new RectF();
        maskPaint = new Paint();
        zonePaint = new Paint();

        initAttribute(context, attrs);

        init();
    }


    private void initAttribute(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);
        //默认圆角5px
        rect_adius = typedArray.getDimension(R.styleable.RoundCornerImageView_riroundConner, 5);
        //圆角类型，默认是四个圆角;ALL_ROUND_CORNER，LEFT_ROUND_CORNER，RIGHT_ROUND_CORNER
        type = typedArray.getInt(R.styleable.RoundCornerImageView_cornerType, ALL_ROUND_CORNER);
        // Scroll mode needs the MATRIX scale type, since the view applies the image matrix only
        // with that type.
        mIsScroll = typedArray.getBoolean(R.styleable.RoundCornerImageView_isscroll, false);
        if (mIsScroll) {
            setScaleType(ScaleType.MATRIX);
        }

        typedArray.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void init() {
        //设置抗锯齿
        maskPaint.setAntiAlias(true);
        // SRC_IN keeps source pixels only where the layer beneath is opaque, so the image survives
        // only inside the white shape drawn with zonePaint.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        zonePaint.setAntiAlias(true);
        zonePaint.setColor(0xffffffff);
    }

    public void setRectAdius(float rect_adius) {
        this.rect_adius = rect_adius;
        invalidate();
    }

    /**
     * Unlike setRectAdius this does not call invalidate, so the new corner type appears only at
     * the next redraw.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = getWidth();
        int h = getHeight();
        roundRect.set(0, 0, w, h);

    }

    @Override
    public void draw(Canvas canvas) {
        // Without a drawable nothing is drawn at all, including the background.
        if (getDrawable() == null) {
            return;
        }
        canvas.saveLayer(roundRect, zonePaint, Canvas.ALL_SAVE_FLAG);
        switch (type) {
            case ALL_ROUND_CORNER:
                canvas.drawRoundRect(roundRect, rect_adius, rect_adius,
                        zonePaint);
                break;
            // Draws all four corners round, then squares off the two right corners with
            // rect_adius-sized boxes, leaving only the left ones rounded; the right and top cases
            // do the same for the left and the bottom corners.
            case LEFT_ROUND_CORNER:
                canvas.drawRoundRect(roundRect, rect_adius, rect_adius,
                        zonePaint);
                canvas.drawRect(roundRect.right - rect_adius, 0, roundRect.right,
                        rect_adius, zonePaint);
                canvas.drawRect(roundRect.right - rect_adius, roundRect.bottom
                        - rect_adius, roundRect.right, roundRect.bottom, zonePaint);
                break;
            case RIGHT_ROUND_CORNER:
                canvas.drawRoundRect(roundRect, rect_adius, rect_adius,
                        zonePaint);
                canvas.drawRect(0, 0, rect_adius, rect_adius, zonePaint);
                canvas.drawRect(0, roundRect.bottom - rect_adius,
                        rect_adius, roundRect.bottom, zonePaint);
                break;
            case TOP_ROUND_CORNER:
                canvas.drawRoundRect(roundRect, rect_adius,
                        rect_adius, zonePaint);
                canvas.drawRect(0, roundRect.bottom - rect_adius, rect_adius, roundRect.bottom, zonePaint);
                canvas.drawRect(roundRect.right - rect_adius, roundRect.bottom - rect_adius, roundRect.right, roundRect.bottom, zonePaint);
                break;
            // A zero radius gives plain square corners; falling through to default only breaks
            // out.
            case ALL_RIGHT_CORNER:
                canvas.drawRoundRect(roundRect, 0, 0, zonePaint);
            default:
                break;
        }

        // Content drawn after this goes to a new layer that restore composites with maskPaint,
        // cropping it to the shape.
        canvas.saveLayer(roundRect, maskPaint, Canvas.ALL_SAVE_FLAG);

        super.draw(canvas);

        canvas.restore();
    }

    @Override
    public void onGlobalLayout() {

    }

    public void setScrollImageY(float y) {
        // Maps y from 50..100 to an offset of 0..100, clamped at both ends; e.g. y = 75 gives dtY
        // = 50.
        float dtY = (y - 50) * 2;

        if (dtY > 100) {
            dtY = 100;
        } else if (dtY < 0) {
            dtY = 0;
        }
        // The shift is translateY * dtY / 300, at most a third of translateY; with translateY =
        // 300 and dtY = 50 the image moves up 50px. setTranslate replaces the whole matrix, so the
        // scale set earlier in mt is not kept.
        float v = translateY / 3;
        float rate = v / 100;
        mt.setTranslate(0, -rate * dtY);
        setImageMatrix(mt);

    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);

        Drawable d = getDrawable();
        // Outside scroll mode the bitmap keeps the normal scale type and matrix.
        if (d == null || !mIsScroll ) {
            return;
        }

        mt.reset();
        dyCount = 0;
        setScaleType(ScaleType.MATRIX);

        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        int px = DisplayUtils.dip2px(getContext(), 30);
        float realWidth = screenWidth - px;
        float height = (float) d.getIntrinsicHeight();
        float real_h = realWidth * 9 / 16;


        // Scales to cover the box by taking the larger of the height fit and the width fit; e.g.
        // realWidth 990 gives real_h 556.875, and a 500x1000 image gets s1 = 0.557 and s2 = 1.98,
        // so 1.98 is used.
        float s1 = Float.parseFloat(real_h + "") / height;
        float s2 = Float.parseFloat(realWidth + "") / Float.parseFloat(d.getIntrinsicWidth() + "");
        float real_s = Math.max(s1, s2);

        mt.postScale(real_s, real_s);

        // 只有前三次设置图片时滚动到底部
        if (POSITION <= 2) {
            // Aligns the scaled image's bottom with the view's bottom; before layout getHeight is
            // 0, so the whole scaled height is used. After the third call translateY keeps the
            // value from an earlier image.
            float h = real_s * height;
            translateY = (h - getHeight());
            mt.postTranslate(0, -(h - getHeight()));
            POSITION++;
        }
        setImageMatrix(mt);
    }

    private RectF getMatrixRectF() {
        // Maps the drawable's intrinsic bounds through mt to find where the image sits in the
        // view; with no drawable the rectangle stays all zeros.
        Matrix matrix = mt;
        RectF rectF = new RectF();

        Drawable d = getDrawable();
        if (d != null) {
            rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rectF);
        }
        return rectF;
    }

    public void dy(float dY) {
        dyCount += dY;

        // s is units of dY per image pixel; e.g. a screen height of 2000 and translateY 400 give s
        // = 5, so dY = 10 moves the image 2px.
        int realHeight = DisplayUtils.getScreenHeight(getContext());
        float s = realHeight / translateY;

        // The test amounts to |dyCount| > translateY * s, which is the screen height, so panning
        // stops once the accumulated dY passes it in either direction; the rejected dY still stays
        // in dyCount.
        if (Math.abs(dyCount) / s > translateY) {
            return;
        }
        mt.postTranslate(0, dY / s);

        setImageMatrix(mt);
    }

    /**
     * Recomputes the cover scale like setImageBitmap but always pans to the bottom without
     * touching POSITION; isTop becomes false even on the early return.
     */
    public void scrollBottom() {
        Drawable d = getDrawable();
        if (d == null || !mIsScroll ) {
            isTop = false;
            return;
        }

        mt.reset();
        dyCount = 0;
        setScaleType(ScaleType.MATRIX);

        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        int px = DisplayUtils.dip2px(getContext(), 30);
        float realWidth = screenWidth - px;
        float height = (float) d.getIntrinsicHeight();
        float real_h = realWidth * 9 / 16;


        float s1 = Float.parseFloat(real_h + "") / height;
        float s2 = Float.parseFloat(realWidth + "") / Float.parseFloat(d.getIntrinsicWidth() + "");
        float real_s = Math.max(s1, s2);

        mt.postScale(real_s, real_s);

        float h = real_s * height;
        translateY = (h - getHeight());
        mt.postTranslate(0, -(h - getHeight()));
        setImageMatrix(mt);

        isTop = false;

    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        // Every scroll method except scrollTop goes through this check; scrollTop calls the
        // superclass directly.
        if (!isScale) {
            super.setImageMatrix(matrix);
        }

    }

    public void scrollTop() {
        if (getDrawable() == null || !mIsScroll) {
            isTop = true;
            return;
        }
        dyCount = 0;
        setScaleType(ScaleType.MATRIX);

        RectF matrixRect = getMatrixRectF();
        // Moves the image by one twentieth of the gap between the view bottom and the mapped image
        // bottom, relative to the current matrix, so repeated calls close the gap step by step;
        // e.g. height 300 and image bottom 200 shift it down 5px.
        float dtY = getHeight() - matrixRect.bottom;
        float v = dtY / 20;
        mt.postTranslate(0, v);
        super.setImageMatrix(mt);

        isTop = true;
    }
}
