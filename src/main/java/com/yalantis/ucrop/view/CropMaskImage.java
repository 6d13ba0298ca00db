/*
 * Image view that paints a black rectangle at 80% view alpha and erases it wherever the loaded
 * bitmap is drawn. loadMask sizes the target rectangle and the black background at once, then
 * fetches the bitmap off the main thread through UCrop.getImage. Drawing happens in an offscreen
 * layer, so the CLEAR mode erases only that black background and not the content beneath the view.
 */
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.yalantis.ucrop.UCrop;

public class CropMaskImage extends AppCompatImageView {
    private Paint mPaint;
    private Bitmap mBitmap;
    private Bitmap mBgBitmap;
    private PorterDuffXfermode mPorterDuffXfermode;
    private RectF mRectF;

    public CropMaskImage(Context context) {
        this(context, null);
    }

    public CropMaskImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropMaskImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        setAlpha(0.8f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Until the background load finishes, mBitmap stays null and nothing is drawn, even though
        // loadMask has already set mBgBitmap and mRectF.
        if (mBitmap == null) return;
        canvas.save();
        //创建为新图层
        canvas.saveLayer(0, 0, getWidth(), getHeight(),null,Canvas.ALL_SAVE_FLAG);
        //绘制背景图
        canvas.drawBitmap(mBgBitmap,null,mRectF,mPaint);
        //改变混合模式
        mPaint.setXfermode(mPorterDuffXfermode);
        //绘制原图
        canvas.drawBitmap(mBitmap,null, mRectF,mPaint);
        canvas.restore();
        //将混合模式设置为null
        mPaint.setXfermode(null);
    }

    public void loadMask(final String url, RectF rect) {
        // The rect is shifted to the origin so both bitmaps fill the same area from the view's
        // top-left; for example, (10,20,110,70) becomes (0,0,100,50).
        mRectF = new RectF(0,0, rect.right - rect.left, rect.bottom - rect.top);
        mBgBitmap = Bitmap.createBitmap((int) rect.width(), (int) rect.height(), Bitmap.Config.ARGB_8888);
        mBgBitmap.eraseColor(Color.BLACK);

        new AsyncTask<String, Object, Bitmap>() {

            @Override
            protected Bitmap doInBackground(String... strings) {
                return UCrop.getImage(getContext(), url);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // This runs on the main thread, so setting the field and then invalidating is what
                // makes onDraw paint with the new bitmap.
                mBitmap = bitmap;
                invalidate();
                forceLayout();
                requestLayout();
            }
        }.execute();
    }
}
