/*
 * Wraps Glide 3 calls in static helpers, each with a fixed set of options: cross-fade for plain
 * loads, centre-crop for list items and gallery tiles, source-only disk caching for edit views, a
 * circular crop, and a blocking bitmap load for background work. Each request starts from
 * Glide.with(context), so it follows that context's lifecycle. getBitmap uses the application
 * context instead, so an ending activity does not cancel it. The cache-clearing methods reach
 * Glide through the application context obtained statically.
 */
package com.belnelix.xiaoqingshu.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.belnelix.xiaoqingshu.application.LoveBookApplicationContext;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

/**
 * The app's image loading, on Glide 3.
 */
public class ImageLoader {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).crossFade().into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int placeholder) {
        // The same placeholder shows while loading and stays if the load fails.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).crossFade().into(imageView);
    }

    public static void loadItemImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().crossFade().into(imageView);
    }

    public static void loadGalleryImage(Context context, String path, ImageView imageView) {
        // thumbnail(0.3f) first shows a copy decoded at 30% of the target size, and dontAnimate
        // shows the result with no fade.
        Glide.with(context).load(path).centerCrop().thumbnail(0.3f).dontAnimate().into(imageView);
    }

    /** As a bitmap: the crop view (CustomImageView) draws bitmaps, not the wrapper Glide puts on a square photo in a square view. */
    public static void loadImageNoType(Context context, String url, ImageView imageView) {
        // dontTransform keeps the decoded bitmap without a crop or fit, and local first turns the
        // app's local-file URLs into plain file paths.
        Glide.with(context).load(local(url)).asBitmap().dontTransform().dontAnimate().into(imageView);
    }

    /**
     * The app's own local-file URLs (http://localhost/file://..., as the web pages get them) name a file on the phone,
     * read from the file as the web views do.
     */
    private static String local(String url) {
        return url != null && url.startsWith("http://localhost/file://") ? Uri.parse(url.replace("http://localhost/file://", "")).getPath() : url;
    }

    public static void loadEditImageFitCenter(Context context, String url, ImageView imageView) {
        // DiskCacheStrategy.SOURCE caches only the original data, so the fitCenter and centerCrop
        // loads of one URL share a cached file.
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().dontAnimate().into(imageView);
    }

    public static void loadEditImageCenterCrop(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().dontAnimate().into(imageView);
    }

    public static void loadCircleImage(Context context, String url, final ImageView imageView) {
        // asBitmap is needed because the target must receive a Bitmap to wrap in a
        // RoundedBitmapDrawable; setCircular then rounds the centre-cropped square into a circle.
        Glide.with(context).load(url).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(imageView.getResources(), resource);
                circle.setCircular(true);
                imageView.setImageDrawable(circle);
            }
        });
    }

    public static void loadImageAsBitmap(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into(imageView);
    }

    public static void loadImageAsBitmap(Context context, String url, SimpleTarget<Bitmap> target) {
        Glide.with(context).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(target);
    }

    /**
     * Loads the image at its own size, blocking; not on the main thread. Null when it fails.
     */
    public static Bitmap getBitmap(Context context, String url) {
        try {
            // into(SIZE_ORIGINAL, SIZE_ORIGINAL) returns a future whose get() blocks until
            // decoding ends; any failure, interruption included, is caught below and becomes null.
            return Glide.with(context.getApplicationContext()).load(url).asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void clearMemory() {
        Glide.get(LoveBookApplicationContext.getContext()).clearMemory();
    }

    /**
     * Blocking; not on the main thread.
     */
    public static void clearDiskCache() {
        Glide.get(LoveBookApplicationContext.getContext()).clearDiskCache();
    }
}
