/*
 * Drives the photo picker. loadPhotos queries the media store on an io thread and marks the photos
 * the work already uses. Then, on the main thread, it groups them into day sections, month
 * sections and folders for the view. Taps go through onPhotoClick, which applies the size, ratio
 * and count rules to mSelected, and the cells read that list back through isSelected and the other
 * checks. finishSelect needs at least mMin picks, fills each picked entry's compressed path off
 * the main thread and returns the list. selectFolder relies on mFolders, which stays empty until a
 * load has finished.
 */
package com.belnelix.xiaoqingshu.photo.presenter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.belnelix.xiaoqingshu.db.PhotoModule;
import com.belnelix.xiaoqingshu.db.PhotoModuleClient;
import com.belnelix.xiaoqingshu.photo.bean.AlbumEntry;
import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry;
import com.belnelix.xiaoqingshu.photo.contract.GooglePhotoContract;
import com.belnelix.xiaoqingshu.utils.luban.Luban;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Reads the images of the device's media store (newest first), groups them by day, month and
 * folder, keeps the picked ones and, on finish, makes the compressed copies the editor uses.
 */
public class GooglePhotoPresenter implements GooglePhotoContract.Presenter {
    /** the type that asks for the original files (web pages wanting "original" size) */
    private static final int TYPE_ORIGINAL = 13;
    /**
     * When the size check is on, a photo whose shorter side is below this many pixels is too
     * small.
     */
    private static final int MIN_SIDE = 600;
    /**
     * Longest side over shortest side above this is an unsuitable ratio: 4000×1200 gives 3.33,
     * which is refused.
     */
    private static final float MAX_RATIO = 3f;

    private final Context mContext;
    private final GooglePhotoContract.View mView;
    private final int mType, mMin, mMax;
    private final boolean mCheckSize, mCheckRatio;
    private final String mToImage;
    /**
     * Compressed or remote paths the caller passed; markUsed maps them back to original paths.
     */
    private final Set<String> mUsedCompress = new HashSet<>();
    /**
     * Original paths counted as used. markUsed adds to this set on the io thread before any cell
     * reads it.
     */
    private final Set<String> mUsedPaths = new HashSet<>();
    /**
     * Picked entries in tap order; finishSelect hands back this same list object.
     */
    private final ArrayList<PhotoEntry> mSelected = new ArrayList<>();
    /**
     * After a load, index 0 is the all-photos folder and the other folders follow in the order
     * their buckets were first seen.
     */
    private List<AlbumEntry> mFolders = new ArrayList<>();

    public GooglePhotoPresenter(Context context, GooglePhotoContract.View view, int type, int min, int max,
                                boolean checkSize, boolean checkRatio, String toImage,
                                List<String> usedCompress, List<String> usedPaths) {
        mContext = context;
        mView = view;
        mType = type;
        // A min of zero or less becomes 1, so at least one pick is always needed.
        mMin = Math.max(min, 1);
        // A max of zero or less means no limit.
        mMax = max <= 0 ? Integer.MAX_VALUE : max;
        mCheckSize = checkSize;
        mCheckRatio = checkRatio;
        mToImage = toImage;
        if (usedCompress != null) mUsedCompress.addAll(usedCompress);
        if (usedPaths != null) mUsedPaths.addAll(usedPaths);
    }

    @Override
    public void loadPhotos() {
        mView.showProgressDialog();
        Observable.fromCallable(new Callable<List<PhotoEntry>>() {
            @Override
            public List<PhotoEntry> call() {
                List<PhotoEntry> photos = queryPhotos();
                // Used marks are worked out here, off the main thread, because each photo needs a
                // database lookup.
                markUsed(photos);
                return photos;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<PhotoEntry>>() {
                    @Override
                    public void accept(List<PhotoEntry> photos) {
                        mView.dismissProgressDialog();
                        showPhotos(photos);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The dialog is closed on both the success and the error path.
                        mView.dismissProgressDialog();
                        mView.showMessage("读取相册失败");
                    }
                });
    }

    /**
     * Newest first by date taken. Rows with a null path or a missing file are skipped. Columns are
     * read by their index in projection, so the getString and getLong indexes must stay in step
     * with it.
     */
    private List<PhotoEntry> queryPhotos() {
        List<PhotoEntry> photos = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (cursor == null) {
            return photos;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (path == null || !new File(path).exists()) continue;
                long taken = cursor.getLong(4);
                // Date added is in seconds while date taken is in milliseconds, hence the factor
                // of 1000.
                if (taken <= 0) taken = cursor.getLong(5) * 1000;
                int width = cursor.getInt(6), height = cursor.getInt(7);
                // When the media store has no size, only the image bounds are decoded, without
                // loading pixels. A file that can't be decoded then gets -1 for both sides, which
                // fails the later checks.
                if (width <= 0 || height <= 0) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    width = options.outWidth;
                    height = options.outHeight;
                }
                photos.add(new PhotoEntry(cursor.getLong(0), path, taken, width, height,
                        cursor.getString(2), cursor.getString(3)));
            }
        } finally {
            cursor.close();
        }
        return photos;
    }

    /**
     * A photo counts as used when its original path, or the compressed or remote copy recorded for
     * it, is among the paths the caller passed.
     */
    private void markUsed(List<PhotoEntry> photos) {
        // With no compressed paths given there is nothing to map, so the per-photo lookups are
        // skipped.
        if (mUsedCompress.isEmpty()) return;
        for (PhotoEntry entry : photos) {
            // This is one database query per photo on the device.
            PhotoModule module = PhotoModuleClient.getInstance().queryByOrigin(entry.getPath());
            if (module != null && (mUsedCompress.contains(module.getCompress()) || mUsedCompress.contains(module.getRemote()))) {
                mUsedPaths.add(entry.getPath());
            }
        }
    }

    /**
     * The photos arrive newest first and the LinkedHashMaps keep insertion order, so sections and
     * folders also list newest first. Each photo goes into exactly one day list, one month list
     * and one folder.
     */
    private void showPhotos(List<PhotoEntry> photos) {
        // A fixed locale keeps the keys as digits whatever the device language is.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        SimpleDateFormat month = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
        Map<String, List<PhotoEntry>> days = new LinkedHashMap<>();
        Map<String, List<PhotoEntry>> months = new LinkedHashMap<>();
        Map<String, AlbumEntry> folders = new LinkedHashMap<>();
        for (PhotoEntry entry : photos) {
            Date date = new Date(entry.getTokenDate());
            group(days, day.format(date), entry);
            group(months, month.format(date), entry);
            // The folder key is the bucket id as a string, so photos of one folder stay together
            // even when they are far apart in time.
            String key = String.valueOf(entry.getBucketId());
            AlbumEntry folder = folders.get(key);
            if (folder == null) {
                folder = new AlbumEntry(key, entry.getBucketName());
                folders.put(key, folder);
            }
            folder.getPhotos().add(entry);
        }
        // This folder holds every photo and is put at index 0, ahead of the real folders.
        AlbumEntry all = new AlbumEntry(null, "所有照片");
        all.getPhotos().addAll(photos);
        mFolders = new ArrayList<>(folders.values());
        mFolders.add(0, all);
        mView.showPhotos(new ArrayList<>(days.keySet()), new ArrayList<>(days.values()),
                new ArrayList<>(months.keySet()), new ArrayList<>(months.values()));
        mView.showFolders(mFolders);
        // The counter starts at zero picks against the limit.
        mView.setSelectSize(0, mMax);
        // If the caller named an image, the grid scrolls to the photo it was made from.
        PhotoEntry target = findToImage(photos);
        if (target != null) {
            mView.scrollToPhoto(target);
        }
    }

    private static void group(Map<String, List<PhotoEntry>> map, String key, PhotoEntry entry) {
        List<PhotoEntry> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        list.add(entry);
    }

    /**
     * mToImage may be an original path or a compressed or remote copy. The database maps a copy
     * back to its original, trying it first as a compressed path and then as a remote one. The
     * resulting path is then matched against the loaded photos, and null comes back when nothing
     * matches.
     */
    private PhotoEntry findToImage(List<PhotoEntry> photos) {
        if (mToImage == null || mToImage.isEmpty()) return null;
        String origin = mToImage;
        PhotoModule module = PhotoModuleClient.getInstance().queryByCompress(mToImage);
        if (module == null) module = PhotoModuleClient.getInstance().queryByRemote(mToImage);
        if (module != null && module.getOrigin() != null) origin = module.getOrigin();
        for (PhotoEntry entry : photos) {
            if (origin.equals(entry.getPath())) return entry;
        }
        return null;
    }

    @Override
    public void selectFolder(int position) {
        // Index 0 is all photos; the position must come from the list passed to showFolders.
        mView.showFolder(mFolders.get(position));
    }

    @Override
    public void setTimelineData(List<Float> points, List<String> titles) {
        mView.setTimelineData(points, titles);
    }

    @Override
    public void onPhotoClick(PhotoEntry entry) {
        // Tapping a picked photo always unpicks it, even if it would now fail a check.
        if (mSelected.contains(entry)) {
            mSelected.remove(entry);
        } else if (isUnsuitSize(entry)) {
            mView.showMessage("照片尺寸太小，不适合打印");
            return;
        } else if (isUnsuitRatio(entry)) {
            mView.showMessage("照片比例不适合打印");
            return;
        } else if (mSelected.size() >= mMax) {
            mView.showMessage("最多只能选择" + mMax + "张照片");
            return;
        } else {
            mSelected.add(entry);
        }
        // These updates run only when the selection changed, because each refusal returns early.
        mView.setSelectSize(mSelected.size(), mMax);
        mView.refreshPhotos();
    }

    @Override
    public boolean isSelected(PhotoEntry entry) {
        return mSelected.contains(entry);
    }

    @Override
    public boolean isUsed(PhotoEntry entry) {
        return mUsedPaths.contains(entry.getPath());
    }

    @Override
    public boolean isUnsuitSize(PhotoEntry entry) {
        // With the check on, 599×4000 is too small and 600×600 is not. Sides of -1 from a failed
        // decode also count as too small.
        return mCheckSize && Math.min(entry.getWidth(), entry.getHeight()) < MIN_SIDE;
    }

    @Override
    public boolean isUnsuitRatio(PhotoEntry entry) {
        // A zero or negative side counts as unsuitable, which also keeps the division below from
        // dividing by zero.
        int min = Math.min(entry.getWidth(), entry.getHeight());
        return mCheckRatio && (min <= 0 || Math.max(entry.getWidth(), entry.getHeight()) / (float) min > MAX_RATIO);
    }

    /**
     * Each picked photo gets a compressed copy (reused when one is recorded for its original),
     * recorded as original → compressed, unless the caller asked for the original files.
     */
    @Override
    public void finishSelect() {
        if (mSelected.size() < mMin) {
            mView.showMessage("请至少选择" + mMin + "张照片");
            return;
        }
        mView.showProgressDialog();
        Observable.fromCallable(new Callable<ArrayList<PhotoEntry>>() {
            @Override
            public ArrayList<PhotoEntry> call() throws Exception {
                // This runs on an io thread and writes into the picked entries themselves.
                for (PhotoEntry entry : mSelected) {
                    // The original type keeps each file's own path; every other type gets a
                    // compressed copy.
                    entry.setCompressedPath(mType == TYPE_ORIGINAL ? entry.getPath() : compress(entry.getPath()));
                }
                return mSelected;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<PhotoEntry>>() {
                    @Override
                    public void accept(ArrayList<PhotoEntry> photos) {
                        mView.dismissProgressDialog();
                        mView.setResultAndFinish(photos);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        mView.dismissProgressDialog();
                        mView.showMessage("照片处理失败");
                    }
                });
    }

    /**
     * A recorded compressed copy is reused only if its file still exists. Otherwise the photo is
     * compressed again and a new original-to-compressed record is saved. A compression failure
     * propagates, and finishSelect then shows its error message.
     */
    private String compress(String path) throws Exception {
        PhotoModule module = PhotoModuleClient.getInstance().queryByOrigin(path);
        if (module != null && module.getCompress() != null && new File(module.getCompress()).exists()) {
            return module.getCompress();
        }
        String compressed = Luban.with(mContext).load(new File(path)).get();
        PhotoModule record = new PhotoModule();
        record.setOrigin(path);
        record.setCompress(compressed);
        PhotoModuleClient.getInstance().save(record);
        return compressed;
    }
}
