/*
 * An editable image cell for a layout editor: it draws a bitmap through its own matrix, lets the
 * user pan, pinch-scale and rotate it, and turns the result back into a transform relative to a
 * fitted default. ImageLoader delivers the bitmap to this view, and setImageBitmap then posts
 * onGlobalLayout, which builds a centre-crop default matrix once and replays any stored transform
 * on top of it. Gestures post-edit mMatrix and then pull edges in with
 * checkBorderAndCenterWhenScale, while getTransfrom divides the default and zoom back out to
 * produce saved values. Views with the same group id share a static map so that turning on one
 * view's highlight box turns off the previous one's.
 */
package com.belnelix.xiaoqingshu.edit.mediaview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.CompositePicture;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.Picture;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.Visual;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.attribute.Border;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.attribute.Rotate;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.attribute.Scale;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.attribute.Transform;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.attribute.Translate;
import com.belnelix.xiaoqingshu.glide.ImageLoader;
import com.belnelix.xiaoqingshu.home.bean.v2.Photo;
import com.belnelix.xiaoqingshu.transform.TransFormUtils;
import com.belnelix.xiaoqingshu.utils.LayoutSizeUtils;
import com.belnelix.xiaoqingshu.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

public class CustomImageView extends AppCompatImageView implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * -1 means no gesture has been chosen yet in this touch sequence; the first ACTION_MOVE picks
     * drag or scale, and ACTION_UP or ACTION_CANCEL resets it.
     */
    private int EventMode = -1;
    private final int EVENTMODE_DRAG = 1;
    private final int EVENTMODE_SCALE = 2;
    private final int EVENTMODE_CLICK = 3;
    /**
     * -1 means no rotation is recorded; otherwise it holds degrees, either counted by the rotate
     * methods or read from a stored transform.
     */
    private float mRotate = -1;
    /**
     * Quarter turns since the last resetMatrix; onGlobalLayout re-derives it from a stored angle.
     */
    private int rotateCount = 0;
    private Paint mPaint;
    /**
     * Set after a lift so that the next event's coordinates reseed mLastX/mLastY and the first
     * drag step starts from the finger's actual position.
     */
    private boolean isUp;
    private float mLastX;
    private float mLastY;
    /**
     * Centre-crop placement of the drawable, built once in onGlobalLayout; null means it must be
     * rebuilt. getTransfrom and setVisibility read it.
     */
    private Matrix mDefaultMatrix;
    private boolean isScroll;
    /**
     * Finger spacing at the previous multi-touch event; each pinch step scales by the ratio of the
     * new spacing to this one.
     */
    private double mMLastDistance;
    private float mWidthScale;
    private float mHeightScale;
    private boolean mIsDrawBox;
    /**
     * Time of ACTION_DOWN; a press shorter than 100 ms is treated as a click.
     */
    private long mDownTime;
    private Matrix mMaskMatrix;
    private Paint mBorderPaint;
    private Paint maskpaint;
    private Bitmap maskBitmap;
    private PorterDuffXfermode xfermode;
    private Transform mTransform;
    /**
     * When true, touches are declined after the highlight box is turned on.
     */
    private boolean isRun;
    /**
     * Static and shared by every instance: the id of the view that last got ACTION_DOWN, so move
     * events that reach any other instance only hide that instance's box.
     */
    private static int currentTouchId;
    private boolean mIsDrag;
    private Border mBorder;
    /**
     * Maps the drawable to near-zero size; getVisibility compares mMatrix to this object by
     * identity, so it has to stay the same instance.
     */
    private Matrix mGoneMatrix;
    /**
     * Scale of mDefaultMatrix; getScale() / initScale is the zoom relative to the fitted default,
     * 1 right after layout.
     */
    private float initScale;
    private View.OnTouchListener onTouchListener;

    /**
     * Counts quarter turns and post-rotates the current matrix by one more quarter turn about
     * the view centre, then pulls any edge gap back in.
     */
    public void setRotate() {
        rotateCount++;
        mRotate = rotateCount * 90;
        // The pivot uses integer halves of the view size, so for an odd width it sits half a pixel
        // left of the true centre.
        mMatrix.postRotate(90, getWidth() / 2, getHeight() / 2);
        setImageMatrix(mMatrix);
        checkBorderAndCenterWhenScale();
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(l);
    }

    /**
     * Clearing mDefaultMatrix makes onGlobalLayout rebuild the default and replay the stored
     * transform; with no drawable yet it returns early, and only the edge clamp runs on the
     * current matrix.
     */
    public void resetMatrix() {
        mDefaultMatrix = null;
        mRotate = -1;
        rotateCount = 0;
        onGlobalLayout();
        checkBorderAndCenterWhenScale();
    }

    /**
     * Holds a Photo, Picture or CompositePicture; getImageData writes the live transform back into
     * this same object.
     */
    public Visual mImageData;

    /**
     * Unlike the other setters, this neither resets the matrix nor starts a load; load() does the
     * loading.
     */
    public CustomImageView setImageData(Photo imageData) {
        mImageData = imageData;
        return this;
    }

    /**
     * Only a Photo is loaded; its src is passed through TransFormUtils, and the loader hands the
     * bitmap to this view.
     */
    public void load() {
        if (mImageData instanceof Photo) {
            ImageLoader.loadImageAsBitmap(getContext(), TransFormUtils.Companion.getUrl(((Photo) mImageData).getSrc()), this);
        }
    }

    /**
     * Writes the current transform and id into the held object before returning it, so callers
     * receive the live edit state in that object.
     */
    public Visual getImageData() {
        if (mImageData == null) {
            return null;
        }
        mImageData.setTransform(getTransfrom());
        mImageData.setId(id);
        return mImageData;
    }

    /**
     * Returns the raw source without the TransFormUtils conversion used when loading; any other
     * Visual type yields null.
     */
    public String getUrl() {
        if (mImageData == null) {
            return null;
        }
        String url = null;
        if (mImageData instanceof Photo) {
            url = ((Photo) mImageData).getSrc();
        } else if (mImageData instanceof CompositePicture) {
            url = ((CompositePicture) mImageData).getImage();
        }
        return url;
    }

    public void setBorder(Border border) {
        mBorder = border;
    }

    public void setIsScroll(boolean isScroll) {
        this.isScroll = isScroll;

    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * Key into lastMap that decides which views share one highlight.
     */
    private int groupId;

    public int getGroupId() {
        return groupId;
    }

    /**
     * The scale is set and the matrix reset before loading, so once the bitmap arrives through
     * setImageBitmap the stored transform is replayed on a fresh default. Loading is skipped when
     * the hosting Activity is already destroyed.
     */
    public void setImageData(
            CompositePicture compositePicture
    ) {

        mImageData = compositePicture;
        setScale(LayoutSizeUtils.getScale());
        resetMatrix();
        if (getContext() != null) {
            if (getContext() instanceof Activity) {
                if (((Activity) getContext()).isDestroyed()) {
                    return;
                }
            }
            ImageLoader.loadImageAsBitmap(getContext(), TransFormUtils.Companion.getUrl(compositePicture.getImage()), this);
        }
    }


    /**
     * Same sequence as the CompositePicture variant, without the context or destroyed-Activity
     * checks.
     */
    public void setImageData(Picture picture) {
        mImageData = picture;
        setScale(LayoutSizeUtils.getScale());
        resetMatrix();
        ImageLoader.loadImageAsBitmap(getContext(), TransFormUtils.Companion.getUrl(picture.getImage()), this);

    }

    public void setScale(float scale) {
        mWidthScale = scale;
        mHeightScale = scale;
    }

    /**
     * Unlike setRotate, the recorded angle wraps with % 360, so four turns record 0; the matrix
     * turns 90 degrees in both.
     */
    public void rotate() {
        rotateCount++;
        mRotate = (rotateCount * 90) % 360;
        mMatrix.postRotate(90, getWidth() / 2, getHeight() / 2);
        setImageMatrix(mMatrix);
        checkBorderAndCenterWhenScale();
    }

    /**
     * Moves the current matrix from mTransform, the transform it was built from, to a new one by
     * relative steps: scale by the ratio of new to old x scale about the centre, then translate by
     * the change in normalised offsets times the view size. E.g. an old scale of 1.5 and a new one
     * of 2 give a post-scale of about 1.33. mTransform has to have been set by onGlobalLayout
     * first.
     */
    public void resetMatrix(Transform transform) {
        Translate translate1 = mTransform.getTranslate();
        Scale scale1 = mTransform.getScale();
        Translate translate2 = transform.getTranslate();
        Scale scale2 = transform.getScale();
        if (scale1 != null && scale2 != null) {
            float s = scale2.getX() / scale1.getX();
            postScale(s, s, getWidth() / 2, getHeight() / 2);
        }
        if (translate1 != null && translate2 != null) {
            float dy = translate2.getY() - translate1.getY();
            float dx = translate2.getX() - translate1.getX();
            mMatrix.postTranslate(dx * getWidth(), dy * getHeight());
            setImageMatrix(mMatrix);
        }
    }

    /**
     * Copied into every saved transform while non-null.
     */
    private int[] layoutSize;

    public void setLayoutSize(int[] layoutSize) {
        this.layoutSize = layoutSize;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        this.post(new Runnable() {
            @Override
            public void run() {
                onGlobalLayout();
            }
        });
    }

    /**
     * The view's bounds in its parent's coordinates, not the mapped image bounds.
     */
    public RectF getRect() {
        return new RectF(getLeft(), getTop(), getRight(), getBottom());
    }

    private ShowDragView mShowDragView;

    public void setShowDragView(ShowDragView showDragView) {
        this.mShowDragView = showDragView;
    }

    private String maskUrl;


    /**
     * Only stores the address; the mask bitmap is fetched on the next onGlobalLayout.
     */
    public void setMask(String mask) {
        maskUrl = mask;

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // From here on each global layout pass calls onGlobalLayout, which refetches the mask each
        // time but rebuilds the matrix only while mDefaultMatrix is null.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public CustomImageView(Context context) {
        this(context, null);
    }

    public float getRotate() {
        return mRotate;
    }

    private Matrix mMatrix;

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint = new Paint();
        mBorderPaint = new Paint();
        mGoneMatrix = new Matrix();
        mGoneMatrix.postScale(0.000001f, 0.000001f);
        mPaint.setColor(ContextCompat.getColor(context, R.color.red_background_1));//画笔颜色
        mPaint.setStyle(Paint.Style.STROKE);//空心
        mPaint.setStrokeWidth(dp2px(3));
        mPaint.setAntiAlias(true);
        mImagePaint = new Paint();
        mImagePaint.setAntiAlias(true);
        // MATRIX makes ImageView honour setImageMatrix, though onDraw draws the bitmap itself with
        // mMatrix.
        setScaleType(ScaleType.MATRIX);
        // A hardware layer gives the SRC_IN compositing in onDraw an offscreen buffer holding only
        // this view's pixels, so the image is masked against the mask alone and not against what
        // lies beneath.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        maskpaint = new Paint();
        maskpaint.setAntiAlias(true);
        maskpaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        mMatrix = new Matrix();
        // SRC_IN keeps image pixels only where the mask has already drawn.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    }

    float dp2px(int dp) {
        return UIUtils.dip2px(dp);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The default matrix depends on the view size, so a size change discards it and rebuilds.
        resetMatrix();
    }

    /**
     * Recovers the user's edit in drawable-relative terms. The zoom is getScale() over initScale;
     * multiplying mMatrix by the inverse of the default and then the inverse of that zoom leaves
     * the pan, whose entries 2 and 5 are divided by the intrinsic drawable size. E.g. a 100 px
     * wide drawable panned 60 px right at zoom 1 saves x = 0.6. Returns null with no drawable.
     */
    public Transform getTransfrom() {
        if (getDrawable() == null) {
            return null;
        }

        float currentScale = getScale() / initScale;
        Transform transform = new Transform();
        if (layoutSize != null) {
            transform.setSize(layoutSize);
        }

        // A zero zoom is saved as 1, so the stored scale is never zero.
        if (currentScale != 0) {
            transform.setScale(new Scale(currentScale, currentScale));
        } else {
            transform.setScale(new Scale(1, 1));
        }

        Matrix scaleMatrix = new Matrix();
        // The zoom pivots on the view centre, matching how onGlobalLayout applies a stored scale,
        // so inverting it also undoes the pivot shift.
        scaleMatrix.postScale(currentScale, currentScale, getWidth() >> 1, getHeight() >> 1);
        //计算偏移量

        float[] value = getValue(mMatrix);

        float[] multiplication = multiplication(value, invert(mDefaultMatrix));

        multiplication = multiplication(multiplication, invert(scaleMatrix));

        float translateX = multiplication[2];

        float translateY = multiplication[5];


        if (getDrawable() != null) {
            transform.setTranslate(new Translate(translateX / Float.parseFloat("" + getDrawable().getIntrinsicWidth()), translateY / Float.parseFloat("" + getDrawable().getIntrinsicHeight())));
        }

        // Rotation is saved only when recorded and not a whole number of turns, reduced mod 360,
        // so setRotate's 450 is saved as 90.
        if (mRotate != -1 && mRotate % 360 != 0) {
            Rotate rotate = new Rotate();
            rotate.setAngle(mRotate % 360);
            transform.setRotate(rotate);
        }
        return transform;
    }

    /**
     * Android's row-major order: indexes 2 and 5 hold the x and y translation.
     */
    public float[] getValue(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    /**
     * Matrix.invert leaves its target untouched when the matrix cannot be inverted, so the result
     * is then the identity values.
     */
    public float[] invert(Matrix matrix) {
        Matrix matrix1 = new Matrix();
        matrix.invert(matrix1);
        return getValue(matrix1);
    }

    /**
     * Multiplies two row-major 3x3 arrays as origin × value, so in getTransfrom mMatrix ×
     * inverse(default) strips the default that was applied first.
     */
    public float[] multiplication(float[] origin, float[] value) {
        return new float[]{
                origin[0] * value[0] + origin[1] * value[3] + origin[2] * value[6],
                origin[0] * value[1] + origin[1] * value[4] + origin[2] * value[7],
                origin[0] * value[2] + origin[1] * value[5] + origin[2] * value[8],
                origin[3] * value[0] + origin[4] * value[3] + origin[5] * value[6],
                origin[3] * value[1] + origin[4] * value[4] + origin[5] * value[7],
                origin[3] * value[2] + origin[4] * value[5] + origin[5] * value[8],
                origin[6] * value[0] + origin[7] * value[3] + origin[8] * value[6],
                origin[6] * value[1] + origin[7] * value[4] + origin[7] * value[8],
                origin[6] * value[2] + origin[7] * value[5] + origin[8] * value[8]
        };
    }

    public void setDrawBox(boolean isDrawBox) {
        // The equality check skips redundant redraws and ends the chain of setDrawBox calls that
        // onDraw makes on other group members.
        if (isDrawBox == mIsDrawBox) {

            return;
        }

        mIsDrawBox = isDrawBox;
        invalidate();
    }

    /**
     * Uses only the first two pointers; further fingers are ignored.
     */
    private double distanceBetweenFingers(MotionEvent event) {
        float disX = Math.abs(event.getX(0) - event.getX(1));
        float disY = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(disX * disX + disY * disY);
    }

    /**
     * Static, keyed by group id: the view that last drew its highlight box in each group, so a new
     * box turns off the previous view's.
     */
    private static Map<Integer, CustomImageView> lastMap = new HashMap<>();

    private View.OnClickListener mClickListener;

    /**
     * The listener is also kept so that ACTION_UP can fire it for short presses, because the
     * View's own click handling runs only when onTouchEvent falls through to super.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        mClickListener = l;
    }

    long lastClick;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Hidden (near-zero matrix) and non-editable views get plain View handling and never pan.
        if (getVisibility() == GONE) {
            return super.onTouchEvent(event);
        }
        if (!isScroll) {
            return super.onTouchEvent(event);
        }
        // Any touch on an editable view selects it, even before the busy check.
        setDrawBox(true);
        if (isRun) {
            return false;
        }
        final int pointerCount = event.getPointerCount();
        float x = event.getX();
        float y = event.getY();
        if (isUp) {
            mLastX = x;
            mLastY = y;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            // Claiming currentTouchId here makes later moves on other instances skip editing.
            case MotionEvent.ACTION_DOWN:
                mDownTime = System.currentTimeMillis();
                isUp = false;
                currentTouchId = getId();
                break;
            // CANCEL falls through into UP, so a cancelled gesture is finished and clamped the
            // same way.
            case MotionEvent.ACTION_CANCEL:

            case MotionEvent.ACTION_UP:
                //按下到抬起时间很短时视为单击
                if (mClickListener != null) {
                    long current = System.currentTimeMillis();
                    if (current - mDownTime < 100) {
                        // Zeroing mDownTime keeps a second UP without a new DOWN from counting as
                        // a click.
                        mDownTime = 0;
                        mClickListener.onClick(CustomImageView.this);

                    }

                }
                EventMode = -1;
                isUp = true;
                RectF matrixRectF = getMatrixRectF();
                // After a gesture the image must cover the view: if either mapped side is short,
                // scale by the larger ratio, e.g. a 200x400 image in a 300x300 view gives max(1.5,
                // 0.75) = 1.5. A zoom beyond twice the fitted default is brought back to 2, e.g.
                // zoom 3 scales by 2/3.
                if (matrixRectF.width() < getWidth() || matrixRectF.height() < getHeight()) {
                    //缩放至填满整个View
                    float scaleW = getWidth() / matrixRectF.width();
                    float scaleH = getHeight() / matrixRectF.height();
                    float scale = Math.max(scaleW, scaleH);
                    postScale(scale, scale, getWidth() / 2, getHeight() / 2);
                } else if (getScale() / initScale > 2) {
                    float scale = 2 / (getScale() / initScale);
                    postScale(scale, scale, getWidth() / 2, getHeight() / 2);
                }


                // Ending a drag out of bounds hands the raw screen position to the host, which
                // decides where the image is dropped.
                if (mIsDrag) {

                    if (getVisibility() == GONE) {
                        setVisibility(VISIBLE);
                    }
                    mShowDragView.dismiss();
                    mShowDragView.transfrom(event.getRawX(), event.getRawY(), this);
                    mIsDrag = false;
                }
                // Runs after any rescale above so no gap is left at the edges.
                checkBorderAndCenterWhenScale();
                break;
            case MotionEvent.ACTION_MOVE:
                // Another view claimed this touch at its ACTION_DOWN, so this one only drops its
                // box.
                if (currentTouchId != getId()) {
                    setDrawBox(false);
                    return true;
                }
                if (EventMode == -1) {
                    // The first move picks the mode from the finger count; a second finger
                    // arriving later upgrades a drag to a scale.
                    EventMode = pointerCount >= 2 ? EVENTMODE_SCALE : EVENTMODE_DRAG;
                }
                if (pointerCount >= 2) {
                    if (EventMode == EVENTMODE_DRAG) {
                        EventMode = EVENTMODE_SCALE;
                    }
                    if (mMLastDistance != -1) {
                        // E.g. fingers moving from 100 to 120 px apart scale by 1.2 about the
                        // centre; the spacing is then stored, so the steps compound.
                        float scale = (float) (distanceBetweenFingers(event) / mMLastDistance);
                        postScale(scale, scale, getWidth() / 2, getHeight() / 2);
                    }
                    mMLastDistance = distanceBetweenFingers(event);

                } else {
                    if (event.getPointerCount() == 1) {
                        // Going back from a pinch to one finger zeroes the last position, so the
                        // first drag step is zero and the image does not jump from the other
                        // finger's spot.
                        if (EventMode == EVENTMODE_SCALE) {
                            mLastX = 0;
                            mLastY = 0;
                            EventMode = EVENTMODE_DRAG;
                        }
                        // A finger outside this view's own bounds starts a drag-out through the
                        // host, if one is set; returning inside cancels it.
                        if (x > getWidth() || x < 0 || y > getHeight() || y < 0) {
                            if (mShowDragView != null) {
                                mShowDragView.showDragView(event.getRawX(), event.getRawY(), this);
                                mIsDrag = true;
                            }

                        } else {
                            mIsDrag = false;
                            if (mShowDragView != null) {
                                mShowDragView.dismiss();
                            }
                            if (getVisibility() == GONE) {//提高体验使用
                                setVisibility(VISIBLE);
                            }
                        }


                        // While the drag preview shows, the image does not pan.
                        if (mShowDragView != null && mShowDragView.isShowDrag()) {

                            return true;
                        }
                        float dx = x - mLastX;
                        float dy = y - mLastY;
                        // A last position of (0, 0) means no reference point yet, so the step is
                        // zero; a real position at exactly (0, 0) is treated the same.
                        if (mLastX != 0 || mLastY != 0) {

                        } else {
                            dx = 0;
                            dy = 0;
                        }
                        translate(dx, dy);
                        mLastX = x;
                        mLastY = y;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Records the spacing when a second finger lands, giving the first pinch move a
                // baseline.
                mMLastDistance = distanceBetweenFingers(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:

                break;
        }
        return true;
    }

    /**
     * No clamping here; callers clamp afterwards or at ACTION_UP.
     */
    private void postScale(float scaleX, float scaleY, int px, int py) {
        if (mMatrix == null) {
            return;
        }
        mMatrix.postScale(scaleX, scaleY, px, py);
        setImageMatrix(mMatrix);
    }

    /**
     * Moves are not clamped during the gesture; edges are pulled in at the lift.
     */
    private void translate(float dx, float dy) {
        if (getDrawable() == null) {
            return;
        }
        if (mMatrix != null) {
            mMatrix.postTranslate(dx, dy);
            setImageMatrix(mMatrix);
        }

    }


    /**
     * Only on an axis where the image is at least as large as the view, shifts it so no gap shows:
     * a left edge at 10 shifts by -10, a right edge at 290 in a 300 px view shifts by +10. An axis
     * where the image is smaller is left alone.
     */
    private void checkBorderAndCenterWhenScale() {
        RectF rectF = getMatrixRectF();
        int width = getWidth();
        int height = getHeight();
        float deltaX = 0;
        float deltaY = 0;
        if (rectF.width() >= width) {
            if (rectF.left > 0) {
                deltaX = -rectF.left;
            }
            if (rectF.right < width) {
                deltaX = width - rectF.right;
            }
        }
        if (rectF.height() >= height) {
            if (rectF.top > 0) {
                deltaY = -rectF.top;
            }
            if (rectF.bottom < height) {
                deltaY = height - rectF.bottom;
            }

        }
        if (deltaX != 0 || deltaY != 0) {
            mMatrix.postTranslate(deltaX, deltaY);
            setImageMatrix(mMatrix);

        }
    }


    public void setWidthScale(float widthScale) {
        mWidthScale = widthScale;
    }

    public void setHeightScale(float heightScale) {
        mHeightScale = heightScale;
    }

    /**
     * Bitmap-backed drawables return their bitmap; a nine-patch is drawn into a new bitmap at its
     * intrinsic size, ARGB_8888 unless opaque, on every call; any other type gives null, and
     * onDraw then draws no image.
     */
    Bitmap drawable2Bitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            bitmap = bd.getBitmap();
        } else if (drawable instanceof NinePatchDrawable) {
            Bitmap bitmap1 = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap1);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            bitmap = bitmap1;
        } else if (drawable instanceof GlideBitmapDrawable) {
            GlideBitmapDrawable delegate = (GlideBitmapDrawable) drawable;
            bitmap = delegate.getBitmap();
        }
        return bitmap;
    }

    private PaintFlagsDrawFilter mPaintFlagsDrawFilter;
    private Paint mImagePaint;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        canvas.setDrawFilter(mPaintFlagsDrawFilter);
        if (getDrawable() != null) {
            Bitmap bitmap = drawable2Bitmap(getDrawable());
            // The mask is drawn first at view size, then the image with SRC_IN so it shows only
            // inside the mask; the xfermode stays on mImagePaint once set.
            if (maskBitmap != null) {
                canvas.drawBitmap(maskBitmap, mMaskMatrix, maskpaint);
                mImagePaint.setXfermode(xfermode);
            }
            if (bitmap != null)
                canvas.drawBitmap(bitmap, mMatrix, mImagePaint);

        }

        if (mBorder != null) {
            // Color.parseColor throws IllegalArgumentException for an unrecognised colour string;
            // the stroke width is converted from dp.
            mBorderPaint.setColor(Color.parseColor(mBorder.getColor()));
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setStrokeWidth(dp2px(mBorder.getWidth()));
            // A stroke is centred on its path, so half of this border falls outside the canvas.
            canvas.drawRect(new RectF(0, 0, getWidth(), getHeight()), mBorderPaint);
        }
        if (mIsDrawBox && isScroll) {

            // The highlight is inset by half the border width, with integer division, to sit over
            // the border; the next block also runs, drawing a box at a 1 dp inset.
            if (mBorder != null) {
                int width = mBorder.getWidth() / 2;
                canvas.drawRect(dp2px(width), dp2px(width), getWidth() - dp2px(width), getHeight() - dp2px(width), mPaint);
            } else {
                canvas.drawRect(dp2px(1), dp2px(1), getWidth() - dp2px(1), getHeight() - dp2px(1), mPaint);
            }

            // Turns off the previous view's box in this group; setDrawBox's equality check ends
            // the chain.
            CustomImageView imageView = lastMap.get(groupId);
            if (imageView != null && imageView != this) {
                imageView.setDrawBox(false);
            }
            lastMap.put(groupId, this);

        }

        if (mIsDrawBox) {
            canvas.drawRect(dp2px(1), dp2px(1), getWidth() - dp2px(1), getHeight() - dp2px(1), mPaint);
            CustomImageView imageView = lastMap.get(groupId);
            if (imageView != null && imageView != this) {
                imageView.setDrawBox(false);
            }
            lastMap.put(groupId, this);
        }
    }

    /**
     * The drawable's intrinsic rectangle mapped through mMatrix, giving axis-aligned bounds in
     * view coordinates; an empty rectangle with no drawable.
     */
    private RectF getMatrixRectF() {
        Matrix matrix = mMatrix;
        RectF rectF = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rectF);
        }
        return rectF;
    }

    /**
     * This is the length of the mapped x axis, so rotation does not change it.
     */
    public float getScale() {
        // E.g. scale 3 turned 90 degrees stores 0 at index 0 and 3 at index 3, and sqrt(0 + 9) =
        // 3.
        float[] f = new float[9];
        mMatrix.getValues(f);
        return (float) Math.sqrt(f[0] * f[0] + f[3] * f[3]);
    }

    /**
     * setId and getId read and write this field without calling super, so the View's own id is not
     * set through them.
     */
    private int id;

    /**
     * Hiding does not call the View visibility methods. It swaps in the near-zero matrix, and
     * showing restores a copy of the default matrix.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.GONE) {
            setDrawBox(false);
            mMatrix = mGoneMatrix;
            setImageMatrix(mMatrix);
        } else {
            setDrawBox(true);
            // Showing discards the matrix's pan, zoom and rotation, while mRotate and rotateCount
            // keep their values.
            mMatrix = new Matrix(mDefaultMatrix);
            setImageMatrix(mMatrix);
        }
    }

    @Override
    public int getVisibility() {
        if (mMatrix == mGoneMatrix) {
            return View.GONE;
        } else {
            return View.VISIBLE;
        }
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }


    @Override
    public void onGlobalLayout() {
        if (maskUrl != null) {
            Glide.with(getContext()).load(maskUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    maskBitmap = resource;
                    mMaskMatrix = new Matrix();
                    float sw = Float.parseFloat("" + getWidth()) / Float.parseFloat("" + maskBitmap.getWidth());
                    float sh = Float.parseFloat("" + getHeight()) / Float.parseFloat("" + maskBitmap.getHeight());
                    mMaskMatrix.postScale(sw, sh);
                    postInvalidate();
                }
            });
        }

        // The default is built once per reset; later layout passes only refresh the mask.
        if (mDefaultMatrix != null) {
            return;
        }
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        final float dWidth = drawable.getIntrinsicWidth();
        mDefaultMatrix = new Matrix();
        final float dHeight = drawable.getIntrinsicHeight();
        final float viewWidth = getWidth();
        final float viewHeight = getHeight();

        // Centre-crop takes the larger ratio so the drawable covers both axes, e.g. 100x200 in
        // 300x300 gives scaleW 3, scaleH 1.5, scale 3, for 300x600 overflowing vertically.
        final float scaleW = viewWidth / dWidth;
        final float scaleH = viewHeight / dHeight;
        final float scale = Math.max(scaleW, scaleH);
        initScale = scale;

        final float halfViewWidth = viewWidth / 2;
        final float halfViewHeight = viewHeight / 2;


        // Centring before scaling about the view centre keeps the drawable centred.
        mDefaultMatrix.postTranslate(halfViewWidth - dWidth / 2, halfViewHeight - dHeight / 2);
        mDefaultMatrix.postScale(scale, scale, halfViewWidth, halfViewHeight);
        float[] dS = new float[9];
        mDefaultMatrix.getValues(dS);
        if (mMatrix == null) {
            mMatrix = new Matrix();
        }
        mMatrix.setValues(dS);
        // Replays the stored transform in the order getTransfrom undoes: scale about the centre,
        // translate by the offset times the drawable size (x 0.6 on a 100 px drawable is 60 px),
        // then rotate about the centre.
        if (mImageData != null && mImageData.getTransform() != null) {
            mTransform = mImageData.getTransform();

            Rotate mrotate = mTransform.getRotate();
            Translate mtranslate = mTransform.getTranslate();
            Scale mscale = mTransform.getScale();
            if (mscale != null) {
                mMatrix.postScale(mscale.getX(), mscale.getY(), halfViewWidth, halfViewHeight);
            }
            if (mtranslate != null) {
                // NaN offsets are zeroed in the stored transform itself, so later reads also see
                // 0.
                if (Double.isNaN(mtranslate.getX())) {
                    mtranslate.setX(0);
                }
                if (Double.isNaN(mtranslate.getY())) {
                    mtranslate.setY(0);
                }
                if (mImageData instanceof CompositePicture) {
                } else if (mImageData instanceof Photo) {
                }
                mMatrix.postTranslate(mtranslate.getX() * Float.parseFloat("" + dWidth), mtranslate.getY() * Float.parseFloat("" + dHeight));
            }
            if (mrotate != null) {
                mRotate = mrotate.getAngle();
                // E.g. a stored 180 gives 2, so further quarter turns continue from the stored
                // angle.
                rotateCount = Math.round(mRotate / 90);
                mMatrix.postRotate(mrotate.getAngle(), getWidth() >> 1, getHeight() >> 1);
            }
        }
        setImageMatrix(mMatrix);
        // A replayed pan can leave a gap, so the edges are pulled in.
        checkBorderAndCenterWhenScale();
    }

    //忽略背景设置
    @Override
    public void setBackgroundColor(int color) {
    }

    /**
     * As an override this also swallows calls made during View construction, such as a background
     * from XML attributes.
     */
    @Override
    public void setBackground(Drawable background) {
    }

    /**
     * Host callbacks for dragging the image out of its cell, with raw screen coordinates:
     * showDragView while the finger is outside, isShowDrag to stop panning, dismiss when it
     * returns or lifts, and transfrom at the lift to drop it.
     */
    public interface ShowDragView {
        void showDragView(float x, float y, ImageView src);

        boolean isShowDrag();

        void dismiss();

        boolean transfrom(float x, float y, CustomImageView imageView);
    }
}
