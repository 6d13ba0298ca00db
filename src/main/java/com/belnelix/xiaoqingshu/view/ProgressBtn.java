/*
 * Draws a progress bar as a rounded button. It paints an unreached-colour rounded background, then
 * a reached-colour fill for the progress fraction clipped to that rounded shape, then optional
 * centred text. Colours, corner radius, text and text size come from the ProgressBtn styleable in
 * the constructor. onMeasure stores the content size minus padding in mRealWidth and mRealHeight,
 * which onDraw uses for every rectangle. Height follows text height plus padding unless the parent
 * gives an exact size.
 */
package com.belnelix.xiaoqingshu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.utils.ResourceUtils;

public class ProgressBtn extends ProgressBar{

    /**
     * Text size in sp, converted to pixels by sp2px when the field mTextSize is initialised.
     */
    private static final int DEFAULT_TEXT_SIZE = 14;
    private static final int DEFAULT_TEXT_COLOR = ResourceUtils.getColor(R.color.white);
    private static final int DEFAULT_COLOR_REACHED_COLOR = ResourceUtils.getColor(R.color.pictorial_order_enable);
    private static final int DEFAULT_COLOR_UNREACHED_COLOR = ResourceUtils.getColor(R.color.pictorial_order_unable);
    /**
     * painters
     */
    protected Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Content width and height after padding, set in onMeasure and read in onDraw after
     * translating by the padding.
     */
    protected int mRealWidth;
    protected int mRealHeight;

    protected RectF mRectF = new RectF();
    protected Path mPath = new Path();
    /**
     * Corner radius in pixels from styleable index 1, defaulting to 0, which gives square corners.
     */
    protected float mRids;
    private float[] mReachedRids;
    private float[] mBgRids;
    protected String mText;
    protected int mTextColor = DEFAULT_TEXT_COLOR;
    protected int mTextSize = sp2px(DEFAULT_TEXT_SIZE);
    protected int mReachedBarColor = DEFAULT_COLOR_REACHED_COLOR;
    protected int mUnReachedBarColor = DEFAULT_COLOR_UNREACHED_COLOR;

    public ProgressBtn(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBtn(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read before the text paint size is set below, so a styled text size
        // reaches mTextPaint and therefore measureHeight.
        obtainStyledAttributes(attrs);
        initRids();
        mTextPaint.setTextSize(mTextSize);
    }

    @Override
    protected synchronized void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Width is the spec size in every mode, so this view always fills the width it is offered.
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
        mRealWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
        mRealHeight = getMeasuredHeight() - getPaddingBottom() - getPaddingTop();
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            // ascent is negative and descent positive, so this is the full text height in pixels.
            float textHeight = mTextPaint.descent() - mTextPaint.ascent();
            // Example: padding 8 top and bottom with text height 19 gives 35. Under AT_MOST 30 the
            // result is capped to 30.
            result = (int) (getPaddingTop() + getPaddingBottom() + Math.abs(textHeight));
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    private void obtainStyledAttributes(final AttributeSet attrs) {
        final TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressBtn);
        // The numeric indexes are positions in the ProgressBtn styleable array, so they must be
        // updated if that styleable's attributes change order.
        mText = ta.getString(2);
        mTextColor = ta.getColor(3, DEFAULT_TEXT_COLOR);
        mTextSize = (int) ta.getDimension(4, mTextSize);
        mRids = ta.getDimension(1, 0);
        mReachedBarColor = ta.getColor(0, DEFAULT_COLOR_REACHED_COLOR);
        mUnReachedBarColor = ta.getColor(5, DEFAULT_COLOR_UNREACHED_COLOR);
        ta.recycle();
    }

    private void initRids() {
        mReachedRids = new float[] {mRids, mRids, 0, 0, 0, 0, mRids, mRids };
        mBgRids = new float[] { mRids, mRids, mRids, mRids, mRids, mRids, mRids, mRids };
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();

        canvas.translate(getPaddingLeft(), getPaddingTop());  //currentCanvas坐标系位于内边距距离处
        // The 1f forces float division. Example: progress 30 of max 100 gives 0.3, and with
        // mRealWidth 200 the fill is 60 px wide.
        float finishedX = 1f * getProgress() / getMax();
        // The int cast truncates the fill to whole pixels before it is stored as a float.
        float reachedWidth = (int) (mRealWidth  * finishedX);
        // 绘制未加载背景
        mBgPaint.setColor(mUnReachedBarColor);
        mRectF.set(0, 0, mRealWidth, mRealHeight);
        // The offscreen layer holds the rounded background, so the fill composited next only
        // interacts with this shape, not with what is already on screen.
        int save = canvas.saveLayer(mRectF, mBgPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(mRectF, mRids, mRids, mBgPaint);

        // 已加载部分，只绘制在圆角背景内
        if (reachedWidth > 0) {
            // The fill layer is drawn with SRC_IN when it is restored, so the fill keeps only
            // pixels where the rounded background exists and its corners follow the radius.
            mReachedPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.saveLayer(mRectF, mReachedPaint, Canvas.ALL_SAVE_FLAG);
            // mBgPaint is reused for the fill colour; it is reset to the unreached colour at the
            // start of every onDraw.
            mBgPaint.setColor(mReachedBarColor);
            mRectF.set(0, 0, reachedWidth, mRealHeight);
            canvas.drawRect(mRectF, mBgPaint);
            // Restoring to the count saved before the background layer pops both layers,
            // compositing the fill onto the background and the result onto the canvas.
            canvas.restoreToCount(save);
        }

        // 如果文本不为空
        if (!TextUtils.isEmpty(mText)) {
            mRectF.set(0, 0, mRealWidth, mRealHeight);
            mTextPaint.setColor(mTextColor);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
            // Centres the text vertically. Example: centerY 20, top -20 and bottom 5 give baseline
            // 20 + 10 - 2.5 = 27.5.
            float baseLine = mRectF.centerY() - fontMetrics.top / 2f - fontMetrics.bottom / 2f;
            canvas.drawText(mText, mRectF.centerX(), baseLine, mTextPaint);
        }

        canvas.restore();
    }

    /** 
     * sp 转 px
     * @param sp sp值
     * @return px值
     */
    protected int sp2px(int sp) {
        // Uses the current display metrics, so the user's font scale affects the result.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }


}
