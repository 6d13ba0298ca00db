package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Starts the app's crop screen (UCropActivity) for one image: the source and destination Uris,
 * the frame's aspect ratio, the largest result size and the screen's options. The cropped image
 * comes back to onActivityResult under the request code; getOutput reads its Uri.
 */
public class UCrop {
    /**
     * A request code callers may pass to start and then check in onActivityResult.
     */
    public static final int REQUEST_CROP = 69;

    /**
     * UCropActivity reads these same keys; changing a string here breaks the pair.
     */
    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY";
    static final String EXTRA_MAX_SIZE_X = "com.yalantis.ucrop.MaxSizeX";
    static final String EXTRA_MAX_SIZE_Y = "com.yalantis.ucrop.MaxSizeY";

    /**
     * One loader for the whole process. While it is null, getImage only decodes local file paths.
     */
    private static ImageLoader sImageLoader;

    private final Intent mIntent = new Intent();
    private final Bundle mExtras = new Bundle();

    /**
     * How the app loads images for the crop screen (set once by the application).
     */
    public interface ImageLoader {
        void loadImage(Context context, ImageView imageView, String url);

        Bitmap getBitmap(Context context, String path);
    }

    public static void setImageLoader(ImageLoader loader) {
        sImageLoader = loader;
    }

    /**
     * The image at url or path, through the app's image loader when one is set; null if it can't be
     * had. Blocking: call it off the main thread.
     */
    public static Bitmap getImage(Context context, String url) {
        if (sImageLoader != null) {
            return sImageLoader.getBitmap(context, url);
        }
        // decodeFile reads local paths only; a URL gives null here.
        return BitmapFactory.decodeFile(url);
    }

    private UCrop(Uri source, Uri destination) {
        // The extras gather in mExtras and are copied into the intent only in start.
        mExtras.putParcelable(EXTRA_INPUT_URI, source);
        mExtras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    /**
     * The frame's width-to-height ratio. If either value is 0 or less, the crop screen uses the
     * image's own ratio.
     */
    public UCrop withAspectRatio(float x, float y) {
        mExtras.putFloat(EXTRA_ASPECT_RATIO_X, x);
        mExtras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    /**
     * If either value is 0 or less, the result is not shrunk.
     */
    public UCrop withMaxResultSize(int width, int height) {
        mExtras.putInt(EXTRA_MAX_SIZE_X, width);
        mExtras.putInt(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    public UCrop withOptions(Options options) {
        // Option keys overwrite the same keys set earlier; their names differ from the ones above.
        mExtras.putAll(options.getOptionBundle());
        return this;
    }

    public void start(Activity activity, int requestCode) {
        mIntent.setClass(activity, UCropActivity.class);
        mIntent.putExtras(mExtras);
        activity.startActivityForResult(mIntent, requestCode);
    }

    public static Uri getOutput(Intent result) {
        // Pass only the data of a RESULT_OK result; a cancel returns no intent.
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /**
     * Look and behaviour of the crop screen.
     */
    public static class Options {
        static final String EXTRA_HIDE_BOTTOM_CONTROLS = "com.yalantis.ucrop.HideBottomControls";
        static final String EXTRA_ALLOWED_GESTURES = "com.yalantis.ucrop.AllowedGestures";
        static final String EXTRA_TOOLBAR_TITLE = "com.yalantis.ucrop.UcropToolbarTitleText";
        static final String EXTRA_STATUS_BAR_COLOR = "com.yalantis.ucrop.StatusBarColor";
        static final String EXTRA_TOOLBAR_COLOR = "com.yalantis.ucrop.ToolbarColor";
        static final String EXTRA_TOOLBAR_WIDGET_COLOR = "com.yalantis.ucrop.UcropToolbarWidgetColor";
        static final String EXTRA_MASK_IMAGE = "com.yalantis.ucrop.MaskImage";

        private final Bundle mOptionBundle = new Bundle();

        Bundle getOptionBundle() {
            return mOptionBundle;
        }

        public void setHideBottomControls(boolean hide) {
            mOptionBundle.putBoolean(EXTRA_HIDE_BOTTOM_CONTROLS, hide);
        }

        /**
         * Gestures allowed on the image: UCropActivity.SCALE, ROTATE or ALL.
         */
        public void setAllowedGestures(int tabScale, int tabRotate, int tabAspectRatio) {
            // The crop screen only checks whether any entry is SCALE or ALL, so the position does
            // not matter. Dragging is always allowed.
            mOptionBundle.putIntArray(EXTRA_ALLOWED_GESTURES, new int[]{tabScale, tabRotate, tabAspectRatio});
        }

        public void setToolbarTitle(String title) {
            // A null title shows an empty toolbar title.
            mOptionBundle.putString(EXTRA_TOOLBAR_TITLE, title);
        }

        public void setStatusBarColor(int color) {
            mOptionBundle.putInt(EXTRA_STATUS_BAR_COLOR, color);
        }

        public void setToolbarColor(int color) {
            mOptionBundle.putInt(EXTRA_TOOLBAR_COLOR, color);
        }

        public void setToolbarWidgetColor(int color) {
            mOptionBundle.putInt(EXTRA_TOOLBAR_WIDGET_COLOR, color);
        }

        /**
         * The mask image (url or path) drawn over the crop frame; its opaque shape is the part kept.
         */
        public void setMaskImageView(String mask) {
            // The mask is shown only when this string is non-empty.
            mOptionBundle.putString(EXTRA_MASK_IMAGE, mask);
        }
    }
}
