/*
 * Clips an image view to a shape chosen by type. draw first paints an opaque mask into an
 * offscreen layer. It then draws the view into a second layer whose SRC_IN paint keeps only the
 * pixels lying over that mask. roundRect, the mask bounds, is refreshed on every layout. Radius
 * and type come from styled attributes and can also be changed through setters.
 */
package com.belnelix.xiaoqingshu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.belnelix.xiaoqingshu.R;

/**
 *
 * 带圆角的ImageView
 */
public class RoundCornerImageView extends AppCompatImageView {
    /**
     * 四个角圆角
     */
    public static final int ALL_ROUND_CORNER = 0;
    /**
     * 两个左圆角
     */
    public static final int LEFT_ROUND_CORNER = 1;
    /**
     * 两个右圆角
     */
    public static final int RIGHT_ROUND_CORNER = 2;
    /**
     * 四个直角
     */
    public static final int ALL_RIGHT_CORNER = 3;
    /**
     * Layer paint for the image layer; its SRC_IN mode keeps image pixels only where the mask has
     * alpha.
     */
    private final Paint maskPaint = new Paint();
    /**
     * Mask paint; only its opaque alpha matters to SRC_IN, not the white colour.
     */
    private final Paint zonePaint = new Paint();
    /**
     * 需要圆角的区域
     */
    private final RectF roundRect = new RectF();
    /**
     * Corner radius in pixels, from styleable index 3.
     */
    private float rect_adius;
    private int type;

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttribute(context, attrs);
        init();
    }

    private void initAttribute(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);
        // A missing attribute yields the default 5 unchanged, meaning 5 pixels rather than 5 dp.
        rect_adius = a.getDimension(3, 5);
        type = a.getInt(0, ALL_ROUND_CORNER);
        a.recycle();
    }

    private void init() {
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        zonePaint.setAntiAlias(true);

        zonePaint.setColor(Color.WHITE);
    }

    /**
     * 设置需要圆角的图片圆角角度
     *
     * @param corner_adius 圆角角度
     */
    public void setRectAdius(float corner_adius) {
        this.rect_adius = corner_adius;
        invalidate();
    }

    /**
     * 设置圆角充区域
     *
     * @param type 圆角区域
     */
    public void setType(int type) {
        // The stored type is read the next time draw runs.
        this.type = type;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int width = getWidth();
        int height = getHeight();
        // Local coordinates starting at 0, matching the canvas passed to draw.
        roundRect.set(0, 0, width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        // The first layer receives the mask shape for the chosen type.
        canvas.saveLayer(roundRect, zonePaint, Canvas.ALL_SAVE_FLAG);
        // A type outside the four constants draws no mask, so SRC_IN leaves nothing of the image
        // visible.
        switch (type) {
            case ALL_RIGHT_CORNER:
                // A zero radius yields a plain rectangle, so all four corners stay square.
                canvas.drawRoundRect(roundRect, 0, 0, zonePaint);
                break;
            case ALL_ROUND_CORNER:
                canvas.drawRoundRect(roundRect, rect_adius, rect_adius,
                        zonePaint);
                break;
            case LEFT_ROUND_CORNER:
                canvas.drawRoundRect(roundRect, rect_adius, rect_adius, zonePaint);
                // Square patches over the two right corners leave only the left corners round.
                // With radius 10 and width 100, the patches cover x 90 to 100.
                canvas.drawRect(roundRect.right - rect_adius, 0, roundRect.right, rect_adius, zonePaint);
                canvas.drawRect(roundRect.right - rect_adius, roundRect.bottom - rect_adius, roundRect.right, roundRect.bottom, zonePaint);
                break;
            case RIGHT_ROUND_CORNER:
                canvas.drawRoundRect(roundRect, rect_adius, rect_adius,
                        zonePaint);
                // The mirror of the left case: patches over the two left corners keep only the
                // right ones round.
                canvas.drawRect(0, 0, rect_adius, rect_adius, zonePaint);
                canvas.drawRect(0, roundRect.bottom - rect_adius, rect_adius, roundRect.bottom, zonePaint);
                break;
        }
        // super.draw renders into this SRC_IN layer, so compositing it onto the mask clips the
        // image to the shape.
        canvas.saveLayer(roundRect, maskPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
    }

}
