/*
 * Shows a picture scaled to cover the whole view and centred, loaded off the main thread from the
 * data passed to setData. Each draw takes one of four paths: clip the picture with an already
 * loaded mask image, start loading a mask the data names, frame the picture with a rounded border,
 * or draw it over a default background colour. setData must run first, because it creates the
 * paints and the picture load, and onDraw reads both. Both loads store their bitmap on the main
 * thread and call invalidate, which re-enters onDraw.
 */
package com.belnelix.xiaoqingshu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.CompositePicture;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.attribute.Border;
import com.belnelix.xiaoqingshu.glide.ImageLoader;
import com.belnelix.xiaoqingshu.utils.LayoutSizeUtils;
import com.belnelix.xiaoqingshu.utils.ResourceUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class MaskImageView extends AppCompatImageView {

    private Bitmap mBitmap;
    /**
     * Stays null until loadMask delivers a bitmap; while it is null, onDraw never takes the mask
     * path.
     */
    private Bitmap mMask;
    private Paint maskPaint;
    private Paint imagePaint;
    private CompositePicture data;
    private PaintFlagsDrawFilter flagsDrawFilter = new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public MaskImageView(Context context) {
        super(context);
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each call rebuilds every paint, which also clears the DST_OVER mode an earlier mask load put
     * on imagePaint. It then starts a new picture load; mBitmap and mMask keep their old values
     * until new ones arrive.
     */
    public void setData(CompositePicture source) {
        data = source;
        init();
        loadBitmap();
    }

    private RectF roundRect;
    private Paint boderPaint;
    private Paint zonePaint;

    private void init() {
        maskPaint = new Paint();
        imagePaint = new Paint();

        imagePaint.setAntiAlias(true);
        maskPaint.setAntiAlias(true);

        // DST_IN keeps what is already in the layer only where the mask has alpha, so the mask's
        // shape cuts out the picture.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        roundRect = new RectF();
        boderPaint = new Paint();
        zonePaint = new Paint();
        zonePaint.setAntiAlias(true);
        boderPaint.setAntiAlias(true);
        // Used as the paint of the innermost border layer, so that layer's content survives only
        // where the layer below already has pixels.
        boderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }

        canvas.save();

        if (mMask != null) {

            // Drawing into an offscreen layer limits the PorterDuff modes to the picture and the
            // mask, leaving the view's background out of the blend.
            canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            drawBitmap(mBitmap, canvas, imagePaint);
            drawBitmap(mMask, canvas, maskPaint);

        } else if (!TextUtils.isEmpty(data.getMask())) {
            // The data names a mask that has not arrived yet, so this pass only starts the load
            // and draws nothing. The load callback's invalidate brings the next draw back to the
            // branch above.
            loadMask();

        } else if (data.getPicture().getBorder() != null) {
            Border border = data.getPicture().getBorder();

            // Width and radius are converted by LayoutSizeUtils. Color.parseColor throws
            // IllegalArgumentException for a colour string it cannot parse.
            int boderSize = LayoutSizeUtils.getValue(border.getWidth());
            int radius = LayoutSizeUtils.getValue(border.getRadius());

            roundRect.set(0, 0, getWidth(), getHeight());
            zonePaint.setColor(Color.parseColor(border.getColor()));
            canvas.saveLayer(roundRect,zonePaint,Canvas.ALL_SAVE_FLAG);
            canvas.drawRoundRect(roundRect,radius,radius,zonePaint);



            canvas.saveLayer(roundRect,zonePaint,Canvas.ALL_SAVE_FLAG);
            // The rectangle is inset by the border width. For example, a width of 4 in a 200 x 100
            // view gives (4, 4, 196, 96).
            roundRect.set(boderSize, boderSize, getWidth() - boderSize, getHeight() - boderSize);
            canvas.drawRoundRect(roundRect,radius,radius,zonePaint);

            // The bitmap goes into a layer saved with SRC_IN, so when that layer is composited it
            // keeps only the pixels inside the inner rounded rect. The band between the two rects
            // keeps the border colour.
            canvas.saveLayer(roundRect,boderPaint,Canvas.ALL_SAVE_FLAG);



            drawBitmap(mBitmap, canvas, null);

        }   else {

            canvas.drawColor (ResourceUtils.getColor(R.color.work_item_default));
            canvas.setDrawFilter(flagsDrawFilter);
            drawBitmap(mBitmap, canvas, null);
        }
        canvas.restore();
    }

    public void drawBitmap(Bitmap bitmap, Canvas canvas, Paint paint) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        int bitWidth = bitmap.getWidth();
        int bitHeight = bitmap.getHeight();
        // Center-crop scale. For a 200 x 100 view and a 100 x 100 bitmap, scale = max(2.0, 1.0) =
        // 2, so the bitmap is drawn at 200 x 200.
        float scale = Math.max(viewWidth*1.0f / bitWidth, viewHeight*1.0f / bitHeight);

        float showWidth = bitWidth * scale;
        float showHeight = bitHeight * scale;

        // Offsets are negative on the overflowing axis. In the example above, top = (100 - 200) /
        // 2 = -50, so 50 px are cut off at the top and at the bottom.
        float left = (viewWidth - showWidth) / 2;
        float top = (viewHeight - showHeight) / 2;

        RectF pictureRect = new RectF(left, top, left + showWidth, top + showHeight);
        canvas.drawBitmap(bitmap, null, pictureRect, paint);
    }

    private void loadBitmap() {

        // The loader runs on the IO scheduler and the result is applied on the main thread. RxJava
        // 2 rejects a null from map, so a missing bitmap ends in the error handler and mBitmap
        // keeps its previous value.
        Observable.just(data.getImage())
                .map(s -> ImageLoader.getBitmap(getContext(), data.getImage()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    mBitmap = bitmap;
                    invalidate();
                }, Throwable::printStackTrace);


    }

    private void loadMask() {
        final Context context = getContext();
        Observable.just(data.getMask())
                .map(s -> ImageLoader.getBitmap(context, data.getMask()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    mMask = bitmap;
                    // After this the picture is drawn with DST_OVER into the empty layer in
                    // onDraw, and the mask is then applied over it with DST_IN.
                    imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                    invalidate();
                }, Throwable::printStackTrace);
    }
}
