package com.belnelix.xiaoqingshu.photo.bean;

import android.app.Activity;
import android.content.Intent;

import com.belnelix.xiaoqingshu.photo.activity.GooglePhotoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the photo picker. The type is also the request code, so the picked photos come back to
 * the caller's onActivityResult under that code as the serializable list "photos".
 */
public class GalleryBuilder {
    public static final String TYPE = "type";
    public static final String TO_IMAGE = "to_image";
    public static final String MIN = "min";
    public static final String MAX = "max";
    public static final String USED_COMPRESS = "used_compress";
    public static final String USED_PATHS = "used_paths";
    public static final String CHECK_SIZE = "check_size";
    public static final String CHECK_RATIO = "check_ratio";
    public static final String CLOSE_ANIM = "close_anim";

    private final Activity mActivity;
    private final Intent mIntent;
    /**
     * Stays 0 if type is never called, and is sent as the request code.
     */
    private int mType;

    private GalleryBuilder(Activity activity) {
        mActivity = activity;
        mIntent = new Intent(activity, GooglePhotoActivity.class);
    }

    public static GalleryBuilder from(Activity activity) {
        return new GalleryBuilder(activity);
    }

    public GalleryBuilder type(int type) {
        mType = type;
        mIntent.putExtra(TYPE, type);
        return this;
    }

    /**
     * The photo (compressed, original or remote path) the picker scrolls to when it opens.
     */
    public GalleryBuilder toImage(String path) {
        mIntent.putExtra(TO_IMAGE, path);
        return this;
    }

    public GalleryBuilder minPickPhoto(int min) {
        mIntent.putExtra(MIN, min);
        return this;
    }

    public GalleryBuilder maxPickPhoto(int max) {
        mIntent.putExtra(MAX, max);
        return this;
    }

    /**
     * Compressed or remote paths already used by the work; the picker marks their photos as used.
     */
    public GalleryBuilder usedByCompress(List<String> used) {
        // A null list leaves the extra out, so the picker reads null. Otherwise the list is copied
        // into an ArrayList for the intent.
        if (used != null) {
            mIntent.putStringArrayListExtra(USED_COMPRESS, new ArrayList<>(used));
        }
        return this;
    }

    public GalleryBuilder usedByPhotoEntry(List<PhotoEntry> used) {
        if (used != null) {
            ArrayList<String> paths = new ArrayList<>();
            for (PhotoEntry entry : used) {
                // Only the original paths travel in the intent, not the entries.
                paths.add(entry.getPath());
            }
            mIntent.putStringArrayListExtra(USED_PATHS, paths);
        }
        return this;
    }

    public GalleryBuilder checkSize() {
        mIntent.putExtra(CHECK_SIZE, true);
        return this;
    }

    public GalleryBuilder checkRatio() {
        mIntent.putExtra(CHECK_RATIO, true);
        return this;
    }

    /**
     * The flag also makes the picker's finish skip its close animation.
     */
    public GalleryBuilder closeAinm() {
        mIntent.putExtra(CLOSE_ANIM, true);
        return this;
    }

    public void start() {
        mActivity.startActivityForResult(mIntent, mType);
        // overridePendingTransition must come right after starting the activity to drop the open
        // animation.
        if (mIntent.getBooleanExtra(CLOSE_ANIM, false)) {
            mActivity.overridePendingTransition(0, 0);
        }
    }
}
