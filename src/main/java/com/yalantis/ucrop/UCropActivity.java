/*
 * Runs the crop flow in stages. onCreate applies the intent extras and decodes the input, then
 * posts layoutFrame until the container has a size. layoutFrame sizes the frame and sets mMatrix
 * and mMinScale. Touches pan and zoom through mMatrix, which applyMatrix clamps, and cropAndSave
 * inverts the same matrix to pick the bitmap region. Touch and crop depend on the state that
 * layoutFrame sets first.
 */
package com.yalantis.ucrop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnelix.xiaoqingshu.R;
import com.yalantis.ucrop.view.CropMaskImage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen: the image fills a frame of the requested aspect ratio and can be moved (and,
 * when allowed, zoomed) under it; "完成" cuts out the framed part, shrinks it to the largest
 * allowed size, writes it as a JPEG to the output Uri and returns that Uri.
 */
public class UCropActivity extends AppCompatActivity {
    public static final int NONE = 0;
    /**
     * An allowed-gestures entry of SCALE or ALL turns on pinch zoom.
     */
    public static final int SCALE = 1;
    public static final int ROTATE = 2;
    public static final int ALL = 3;

    /**
     * decode halves the image until its longer side is at most this value; for example, a
     * 6000×4000 image gets a sample of 4 and decodes to about 1500×1000.
     */
    private static final int MAX_DECODE_SIDE = 2048;

    private FrameLayout mFrameContainer;
    private FrameLayout mFrame;
    private ImageView mImage;
    private CropMaskImage mMask;
    private Bitmap mBitmap;
    /**
     * Maps bitmap pixels to frame coordinates. Only scales and translations are applied, so
     * MSCALE_X equals MSCALE_Y, and cropAndSave can invert the matrix with one scale value.
     */
    private final Matrix mMatrix = new Matrix();
    /**
     * Holds the fill scale computed by layoutFrame. applyMatrix never lets the zoom drop below it.
     */
    private float mMinScale;
    private boolean mScaleAllowed;
    private ScaleGestureDetector mScaleDetector;
    /**
     * Holds the pointer position of the previous event; each move pans the image by the difference
     * from it.
     */
    private float mLastX, mLastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ucrop_activity);
        Intent intent = getIntent();
        mFrameContainer = findViewById(R.id.ucrop_frame_container);
        mFrame = findViewById(R.id.ucrop_frame);
        mImage = findViewById(R.id.ucrop_image);
        mMask = findViewById(R.id.ucrop_mask);
        TextView title = findViewById(R.id.ucrop_title);
        TextView cancel = findViewById(R.id.ucrop_cancel);
        TextView done = findViewById(R.id.ucrop_done);

        title.setText(intent.getStringExtra(UCrop.Options.EXTRA_TOOLBAR_TITLE));
        if (intent.hasExtra(UCrop.Options.EXTRA_TOOLBAR_COLOR)) {
            findViewById(R.id.ucrop_toolbar).setBackgroundColor(intent.getIntExtra(UCrop.Options.EXTRA_TOOLBAR_COLOR, 0));
        }
        if (intent.hasExtra(UCrop.Options.EXTRA_TOOLBAR_WIDGET_COLOR)) {
            int color = intent.getIntExtra(UCrop.Options.EXTRA_TOOLBAR_WIDGET_COLOR, 0);
            title.setTextColor(color);
            cancel.setTextColor(color);
            done.setTextColor(color);
        }
        // Window.setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21 && intent.hasExtra(UCrop.Options.EXTRA_STATUS_BAR_COLOR)) {
            getWindow().setStatusBarColor(intent.getIntExtra(UCrop.Options.EXTRA_STATUS_BAR_COLOR, 0));
        }
        int[] gestures = intent.getIntArrayExtra(UCrop.Options.EXTRA_ALLOWED_GESTURES);
        // A missing gesture array allows zoom. With an array, zoom is allowed only if some entry
        // is SCALE or ALL.
        mScaleAllowed = gestures == null;
        if (gestures != null) {
            for (int g : gestures) {
                mScaleAllowed |= g == SCALE || g == ALL;
            }
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropAndSave();
            }
        });

        try {
            mBitmap = decode((Uri) intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        } catch (IOException e) {
            mBitmap = null;
        }
        // A decode that fails or returns null ends the screen with RESULT_CANCELED. The return
        // skips the touch and layout setup, so no later code sees a null mBitmap.
        if (mBitmap == null) {
            Toast.makeText(this, "无法读取图片", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        mImage.setScaleType(ImageView.ScaleType.MATRIX);
        mImage.setImageBitmap(mBitmap);
        mScaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The zoom is applied around the pinch focus. applyMatrix then pushes the scale
                // back up to mMinScale and re-clamps the position.
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onFrameTouch(event);
            }
        });
        // During onCreate the container has not been measured and its size is 0. Posting the call
        // runs layoutFrame after the first layout pass.
        mFrameContainer.post(new Runnable() {
            @Override
            public void run() {
                layoutFrame();
            }
        });
    }

    /**
     * Decodes in two passes: the first reads only the bounds, and the second decodes with a
     * power-of-two sample size. The stream is reopened for the second pass because the first
     * consumes it.
     */
    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * Sizes the frame to the aspect ratio inside the free area, fills it with the image and lays
     * the mask over it.
     */
    private void layoutFrame() {
        float ratioX = getIntent().getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float ratioY = getIntent().getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        // A missing or non-positive ratio extra falls back to the bitmap's own aspect ratio.
        float ratio = ratioX > 0 && ratioY > 0 ? ratioX / ratioY : mBitmap.getWidth() / (float) mBitmap.getHeight();
        int areaW = Math.max(mFrameContainer.getWidth(), 1), areaH = Math.max(mFrameContainer.getHeight(), 1);
        // The frame takes the full width unless the height that results would overflow the area;
        // for example, a 1:1 ratio in a 1080×500 area gives h = 1080, which is more than 500, so
        // the frame becomes 500×500.
        int w = areaW, h = Math.round(areaW / ratio);
        if (h > areaH) {
            h = areaH;
            w = Math.round(areaH * ratio);
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mFrame.getLayoutParams();
        params.width = w;
        params.height = h;
        mFrame.setLayoutParams(params);

        // The larger of the two ratios makes the image cover both axes. For example, a 2000×1000
        // bitmap in a 1080×1080 frame gets a scale of 1.08, draws at 2160×1080, and is centred
        // with a shift of -540.
        mMinScale = Math.max(w / (float) mBitmap.getWidth(), h / (float) mBitmap.getHeight());
        mMatrix.setScale(mMinScale, mMinScale);
        mMatrix.postTranslate((w - mBitmap.getWidth() * mMinScale) / 2, (h - mBitmap.getHeight() * mMinScale) / 2);
        applyMatrix(w, h);

        String mask = getIntent().getStringExtra(UCrop.Options.EXTRA_MASK_IMAGE);
        if (mask != null && !mask.isEmpty()) {
            mMask.setVisibility(View.VISIBLE);
            // The mask gets the frame's rectangle in frame coordinates, so it covers exactly the
            // cropped area.
            mMask.loadMask(mask, new RectF(0, 0, w, h));
        }
    }

    private boolean onFrameTouch(MotionEvent event) {
        if (mScaleAllowed) {
            // The scale detector sees every event before the pan logic runs.
            mScaleDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning needs exactly one pointer, so a pinch does not also drag the image.
                if (event.getPointerCount() == 1) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    applyMatrix();
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
        }
        // Returning true keeps the frame receiving the rest of the gesture after ACTION_DOWN.
        return true;
    }

    private void applyMatrix() {
        applyMatrix(mFrame.getLayoutParams().width, mFrame.getLayoutParams().height);
    }

    /**
     * Keeps the image covering the whole frame (not smaller than the fill scale, no gaps).
     */
    private void applyMatrix(int frameW, int frameH) {
        float[] v = new float[9];
        mMatrix.getValues(v);
        // A scale below the fill scale is raised back to it before the translation is clamped.
        if (v[Matrix.MSCALE_X] < mMinScale) {
            float f = mMinScale / v[Matrix.MSCALE_X];
            mMatrix.postScale(f, f);
            mMatrix.getValues(v);
        }
        float imgW = mBitmap.getWidth() * v[Matrix.MSCALE_X], imgH = mBitmap.getHeight() * v[Matrix.MSCALE_Y];
        // The translation must lie between frameW - imgW, where the right edges meet, and 0, where
        // the left edges meet. For example, with frameW 1080, imgW 2160 and tx 100, dx is -100.
        float dx = Math.min(0, Math.max(frameW - imgW, v[Matrix.MTRANS_X])) - v[Matrix.MTRANS_X];
        float dy = Math.min(0, Math.max(frameH - imgH, v[Matrix.MTRANS_Y])) - v[Matrix.MTRANS_Y];
        mMatrix.postTranslate(dx, dy);
        mImage.setImageMatrix(mMatrix);
    }

    private void cropAndSave() {
        Uri output = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        float[] v = new float[9];
        mMatrix.getValues(v);
        float scale = v[Matrix.MSCALE_X];
        int frameW = mFrame.getLayoutParams().width, frameH = mFrame.getLayoutParams().height;
        // Maps the frame's corner back to bitmap pixels. For example, at scale 1.08 with tx -540,
        // left is 500 and width is round(1080 / 1.08), which is 1000.
        int left = Math.max(0, Math.round(-v[Matrix.MTRANS_X] / scale));
        int top = Math.max(0, Math.round(-v[Matrix.MTRANS_Y] / scale));
        // Rounding can push the rectangle past the bitmap's edge. min and max keep it inside the
        // bitmap and at least 1 pixel wide.
        int width = Math.max(1, Math.min(mBitmap.getWidth() - left, Math.round(frameW / scale)));
        int height = Math.max(1, Math.min(mBitmap.getHeight() - top, Math.round(frameH / scale)));
        Bitmap cropped = Bitmap.createBitmap(mBitmap, left, top, width, height);

        int maxW = getIntent().getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxH = getIntent().getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        // The crop is only ever scaled down, with its aspect ratio kept. For example, a 1000×1000
        // crop with a 500×800 limit uses f = 0.5 and becomes 500×500.
        if (maxW > 0 && maxH > 0 && (width > maxW || height > maxH)) {
            float f = Math.min(maxW / (float) width, maxH / (float) height);
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * f)), Math.max(1, Math.round(height * f)), true);
        }
        try {
            // For file Uris the parent folders are created first, because opening the output
            // stream fails when a folder is missing.
            if ("file".equals(output.getScheme())) {
                File parent = new File(output.getPath()).getParentFile();
                if (parent != null) parent.mkdirs();
            }
            OutputStream out = getContentResolver().openOutputStream(output);
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // On failure the screen stays open with no result set, so the user can try again or
            // cancel.
            Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The output Uri goes back under the same key that UCrop.getOutput reads.
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        finish();
    }
}
