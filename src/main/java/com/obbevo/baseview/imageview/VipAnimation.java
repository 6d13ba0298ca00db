/*
 * Draws a shine that sweeps across the view: after a two-second delay, a 20 ms RxJava interval
 * moves a 30 dp strip from the left edge to past the right edge, and onDraw composites the mask,
 * inner and light images inside that strip. Timer threads update mProgress, speed and srcRect and
 * post invalidate to the main thread. Each cycle is one pass at 10 px per tick and one at 20 px,
 * then startAnimation runs again, until stopAnimation disposes the active subscription.
 */
package com.obbevo.baseview.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import com.obbevo.baseview.R;
import com.obbevo.library.utils.DisplayUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class VipAnimation extends View {

    private Bitmap mLight;//蒙盖图片 微光
    private PorterDuff.Mode mPorterDuffMode = PorterDuff.Mode.SRC_IN;//显示模式
    private Bitmap srcBmp;//里图片
    private Bitmap dstBmp;//外图片
    private Xfermode mXfermode;
    private Paint mPaint;//画笔
    /**
     * Left edge of the strip in pixels; 0 means no pass is running, and onDraw then draws nothing.
     */
    private int mProgress;//滑动程度
    private RectF srcRect;//里矩形
    private RectF dstRect;//外矩形
    /**
     * Pixels added to mProgress per 20 ms tick: 10 on the first pass, 20 on the second.
     */
    int speed = 10;
    private Disposable mDisposable;


    /**
     * Delegates to the attribute constructor. A view built in code has no image attributes, so its
     * bitmaps are null and onDraw draws nothing.
     */
    public VipAnimation(Context context) {
        this(context, null);
    }

    public VipAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VipAnimation);
        // An unset attribute yields 0, and onDraw skips drawing whenever any of the three bitmaps
        // is null.
        int mask_img = array.getResourceId(R.styleable.VipAnimation_mask_img, 0);
        int effect_img = array.getResourceId(R.styleable.VipAnimation_effect_img, 0);
        int effect_img2 = array.getResourceId(R.styleable.VipAnimation_effect_img2, 0);
        array.recycle();

        dstBmp = BitmapFactory.decodeResource(getResources(), (mask_img));
        srcBmp = BitmapFactory.decodeResource(getResources(), (effect_img2));
        mLight = BitmapFactory.decodeResource(getResources(), (effect_img));
        mXfermode = new PorterDuffXfermode(mPorterDuffMode);
    }

    /**
     * Disposes the pending two-second timer, or the running interval once the sweep has started.
     */
    public void stopAnimation() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }


    public void startAnimation() {
        Observable.timer(2000, TimeUnit.MILLISECONDS).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposable = d;
            }

            @Override
            public void onNext(Long aLong) {
                Observable.interval(20, TimeUnit.MILLISECONDS).subscribe(new Observer<Long>() {

                    // Keeps this interval's own handle, so it disposes itself at the end of its
                    // run even if another startAnimation call has replaced the outer field.
                    private Disposable mDisposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.mDisposable = d;
                        VipAnimation.this.mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (srcRect == null) {
                            return;                                     //没有可以画的范围
                        }
                        // The left edge is set before mProgress grows, so the first frame starts
                        // at x = 0; top and bottom stay as onSizeChanged set them.
                        srcRect.left = mProgress;
                        srcRect.right = mProgress
                                + DisplayUtils.dip2px(getContext(), 30);
                        mProgress += speed;
                        // Ticks arrive off the main thread, so invalidate is sent there through
                        // subscribeOn.
                        Observable.just(0).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Exception {
                                invalidate();
                            }
                        });

                        // Example on a 300 px wide view: the first pass ends after 31 ticks (about
                        // 620 ms), when mProgress goes from 300 to 310; the second, at 20 px, ends
                        // after 16 ticks at 320.
                        if (mProgress > getWidth()) {                   //超出范围
                            mProgress = 0;
                            if (speed == 10) {
                                speed = 20;
                            } else {
                                mProgress = 0;
                                speed = 10;
                                if (mDisposable != null && !mDisposable.isDisposed()) {
                                    mDisposable.dispose();
                                }
                                // Starts a new cycle with a fresh two-second delay, replacing
                                // mDisposable with the new timer.
                                startAnimation();
                            }

                        }
                    }


                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 进行绘制
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Progress 0 marks the idle state between passes, and a view without images has nothing
        // to draw.
        if (mProgress == 0 || dstBmp == null || srcBmp == null || mLight == null)
            return;
        // The layer is bounded by srcRect, so the draws below show only inside the current strip;
        // restoreToCount blends the layer onto the view.
        int sc = canvas.saveLayer(srcRect, mPaint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.drawBitmap(dstBmp, null, dstRect, mPaint);
        // In SRC_IN the inner image survives only where the mask just drawn has alpha.
        mPaint.setXfermode(mXfermode);
        canvas.drawBitmap(srcBmp, null, srcRect, mPaint);
        mPaint.setXfermode(null);
        canvas.drawBitmap(dstBmp, null, dstRect, mPaint);
        mPaint.setXfermode(mXfermode);
        // The light is also drawn in SRC_IN, so it shows only within the shape built up by the
        // earlier draws.
        canvas.drawBitmap(mLight, null, srcRect, mPaint);
        mPaint.setXfermode(null);
        canvas.restoreToCount(sc);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both start as the full view; ticks rewrite srcRect's left and right, while dstRect stays
        // full size so the mask stretches over the whole view.
        srcRect = new RectF(0, 0, w, h);                        //里
        dstRect = new RectF(0, 0, w, h);                        //外
    }
}
