/*
 * Backs the photo-editing screen by holding the work's photo list, pending per-position rotations
 * and the layouts built for a page, and reporting changes back to the view. setData must run
 * first, because it seeds the list, the change tag and the rotation map that the other methods
 * read. Rotations are only recorded in memory until savePhotos, which bakes them into files one
 * position at a time through the private rotatePhotoFile and then hands the updated list to the
 * view. The public rotatePhotoFile instead rotates a single picture at once, uploads the result
 * and patches the photo and its layout picture in place.
 */
package com.belnelix.xiaoqingshu.edit.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.belnelix.xiaoqingshu.application.LoveBookApplicationContext;
import com.belnelix.xiaoqingshu.base.ThrowableConsumer;
import com.belnelix.xiaoqingshu.data.layout.LayoutRepository;
import com.belnelix.xiaoqingshu.data.work.WorkRepository;
import com.belnelix.xiaoqingshu.db.PhotoModule;
import com.belnelix.xiaoqingshu.db.PhotoModuleClient;
import com.belnelix.xiaoqingshu.detail.bean.TomgoRequestParams;
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.CompositePicture;
import com.belnelix.xiaoqingshu.edit.contract.PhotoEditContract;
import com.belnelix.xiaoqingshu.home.bean.v2.Page;
import com.belnelix.xiaoqingshu.home.bean.v2.Photo;
import com.belnelix.xiaoqingshu.home.bean.v2.Work;
import com.belnelix.xiaoqingshu.http.OkGoClient;
import com.belnelix.xiaoqingshu.http.upload.QsUpload;
import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry;
import com.belnelix.xiaoqingshu.transform.TransFormUtils;
import com.belnelix.xiaoqingshu.utils.FilePathUtils;
import com.belnelix.xiaoqingshu.utils.FileUtils;
import com.belnelix.xiaoqingshu.utils.Format;
import com.belnelix.xiaoqingshu.utils.LayoutSizeUtils;
import com.belnelix.xiaoqingshu.utils.UIUtils;
import com.belnelix.xiaoqingshu.utils.luban.Luban;
import com.telbeno.queue.threadpool.Threadpool;
import com.orhanobut.logger.Logger;
import com.upyun.library.CyUpload;
import com.upyun.library.bean.UploadRes;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

public class PhotoEditPresenter implements PhotoEditContract.Presenter {

    private PhotoEditContract.View mView;
    private LayoutRepository mLayoutRepository = LayoutRepository.getInstance();

    /**
     * Ordered photos of the work; positions in it are the keys of degrees, so the two must be
     * changed together.
     */
    private List<Photo> mPhotos;
    /**
     * Maps a photo position to its pending clockwise rotation, which is 90, 180 or 270; positions
     * with no rotation have no entry.
     */
    private SparseIntArray degrees;
    /**
     * Concatenated photo sources taken in setData, compared later to detect adds, removals or
     * reordering.
     */
    private String mPhotosTag;
    private List<Layout> mLayouts;
    /**
     * Filled asynchronously from the work repository, so it stays null until that lookup
     * completes.
     */
    private List<String> mAllUsedPhotos;

    /**
     * Work ID passed to the upload in the public rotatePhotoFile.
     */
    private int mWorkID;//当前作品的ID

    public PhotoEditPresenter(PhotoEditContract.View view) {
        this.mView = view;
    }

    @Override
    public void setData(int id, List<Photo> photos) {
        // A null list becomes an empty one, so later adds and tag checks never meet null.
        if (photos == null) {
            photos = new ArrayList<>();
        }
        this.mPhotos = photos;
        // The tag is taken before any edit, so it is the baseline for photosModified.
        mPhotosTag = getPhotosTag();
        this.degrees = new SparseIntArray();

        // Starts an asynchronous lookup of the work; mWorkID is assigned right after the call
        // returns.
        initUsedPhotos(id);
        this.mWorkID = id;
    }

    @Override
    public List<Photo> getPhotos() {
        return mPhotos;
    }

    @Override
    public void addPhotos(List<PhotoEntry> photoEntries, Page page) {
        for (PhotoEntry photo : photoEntries) {
            mPhotos.add(new Photo(photo));
        }
        // Rebuilds the layout for the page so the new photos get view sizes.
        switchLayout(page);
    }

    @Override
    public Disposable switchLayout(Page item) {
        return mLayoutRepository
                .createLayouts(new TomgoRequestParams(item), item.getLayoutId())
                .subscribe(layouts -> {
                    this.mLayouts = layouts;
                    Layout layout = layouts.get(0);
                    mView.setLayout(layout);

                    // Reloads layout sizing before any picture size is converted below.
                    LayoutSizeUtils.reLoadLayout(layout);
                    for (CompositePicture cp : layout.getPayload().getPicture()) {
                        for (Photo photo : mPhotos) {
                            // Photos are matched to layout pictures by identical source path, so a
                            // photo whose source appears in no picture keeps its old view size.
                            if (photo.getSrc().equals(cp.getPicture().getImage())) {
                                photo.setViewSize(LayoutSizeUtils.getSize(cp.getSize()));
                            }
                        }
                    }

                    mView.adaptersNotifyDataSetChanged(mPhotos, true);
                }, (e) -> {
                });
    }

    @Override
    public void rotatePhoto(int position) {
        if (Format.isEmpty(mPhotos)) {
            return;
        }

        // Adds a quarter turn, wrapping at 360: a photo turned three times holds 270, and a fourth
        // turn gives 0.
        int degree = (degrees.get(position) + 90) % 360;
        degrees.put(position, degree);
        // A full turn removes the entry, so degrees only holds real pending work and an empty map
        // means no rotation to save.
        if (degree == 0) {
            degrees.delete(position);
        }
        // Swaps the photo's width and height to match the quarter turn.
        mPhotos.get(position).exchangeWH();
    }

    @Override
    public void deletePhoto(int position) {
        if (Format.isEmpty(mPhotos)) {
            return;
        }

        mPhotos.remove(position);
        // The deleted position's rotation is dropped, then the remaining keys after it shift down
        // one to follow the list: {1:90, 3:180} with position 1 deleted becomes {2:180}.
        degrees.delete(position);
        SparseIntArray temp = new SparseIntArray();
        for (int i = 0; i < degrees.size(); i++) {
            int key = degrees.keyAt(i);
            if (key > position) {
                temp.put(key - 1, degrees.get(key));
                continue;
            }
            temp.put(key, degrees.get(key));
        }
        degrees.clear();
        degrees = temp;
    }

    @Override
    public boolean photosModified() {
        // Reports a change when the source order differs from setData's tag or any rotation is
        // pending; rotating a photo back to 0 does not count.
        return !mPhotosTag.equals(getPhotosTag()) || degrees.size() > 0;
    }

    @Override
    public void savePhotos() {
        // Handles one pending rotation per call; the private rotatePhotoFile deletes that entry on
        // success and calls back here, so the loop ends when degrees is empty. On failure the
        // chain stops and the view is not closed.
        if (degrees.size() > 0) {
            rotatePhotoFile(degrees.keyAt(0));
        } else {
            mView.setResultAndClose(mPhotos);
        }
    }

    @Override
    public List<String> getAllUsedPhotos() {
        return mAllUsedPhotos;
    }

    @Override
    public List<Layout> getLayouts() {
        return mLayouts;
    }

    private void initUsedPhotos(int workId) {
        WorkRepository.getInstance()
                .getWork(workId)
                .subscribe(work -> {
                    this.mAllUsedPhotos = work.getAllUsedPhotos();
                }, new ThrowableConsumer("获取已使用照片失败"));
    }

    private String getPhotosTag() {
        StringBuilder photosTag = new StringBuilder();
        // An empty or null list yields an empty tag, the same as a list whose sources are all
        // empty.
        if (Format.isEmpty(mPhotos)) {
            return "";
        }

        // Sources are joined with no separator, so the tag depends on both content and order.
        for (Photo photo : mPhotos) {
            photosTag.append(photo.getSrc());
        }

        return photosTag.toString();
    }

    @Override
    public void rotatePhotoFile(Photo photo, CompositePicture cp, int angle, Runnable action) {
        mView.showProgressDialog();

        Threadpool.getmInstance().onSubThread(new Runnable() {
            @Override
            public void run() {

            }
        });

        Observable.just(photo)
                .flatMap(new Function<Photo, ObservableSource<File>>() {
                    @Override
                    public ObservableSource<File> apply(Photo photo) throws Exception {
                        Logger.d("要旋转的角度：" + angle);
                        String src = photo.getSrc();
                        // A source may be a compressed local path or a remote URL of a stored
                        // record, so both lookups are tried.
                        PhotoModule photoModule = PhotoModuleClient.getInstance().queryByCompress(src);
                        if (photoModule == null) {
                            photoModule = PhotoModuleClient.getInstance().queryByRemote(src);
                        }
                        // A record with an origin supplies its compressed file as the input to
                        // rotate.
                        if (photoModule != null && photoModule.getOrigin() != null) {
                            return Observable.just(new File(photoModule.getCompress()));
                        }

                        // Non-HTTP sources are read as local files; URLs are downloaded into the
                        // cache directory first.
                        if(!Format.isHttp(src)){
                            return Observable.just(new File(src));
                        }
                        return OkGoClient.download(TransFormUtils.Companion.getUrl(src), FilePathUtils.getCachePath(), FileUtils.getUrlFileName(src)).observeOn(Schedulers.io());
                    }
                })
                .map(new Function<File, String>() {
                    @Override
                    public String apply(File file) throws Exception {
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        Matrix matrix = new Matrix();
                        // Rotates by the given angle; createBitmap with the matrix produces a new
                        // bitmap whose bounds fit the rotated image.
                        matrix.postRotate(angle);
                        Bitmap nbmp2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                        // The output name adds the angle to the input's name, so rotating the same
                        // file by the same angle writes to the same path.
                        File out = new File(FilePathUtils.getFilePath(), file.getName() + angle + ".jpeg");
                        BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(out));
                        nbmp2.compress(Bitmap.CompressFormat.JPEG, 100, os);
                        os.flush();
                        os.close();

                        PhotoModule photoModule = new PhotoModule();
                        // Uploads the rotated JPEG for this work; the record is filled from the
                        // success callback, and error clears its remote URL.
                        QsUpload.INSTANCE.uploadWorkImageSync(out.getAbsolutePath(), mWorkID, new CyUpload.UploadProgressSingle() {
                            @Override
                            public void success(UploadRes res) {
                                photoModule.setOrigin(out.getAbsolutePath());
                                photoModule.setCompress(res.getLocalPath());
                                photoModule.setRemote(res.getUrl());
                            }

                            @Override
                            public void error(Pair<String, Integer> error) {
                                photoModule.setRemote(null);
                            }
                        });
                        // The record is saved once the upload call returns, whichever callback
                        // ran.
                        PhotoModuleClient.getInstance().save(photoModule);

                        return out.getAbsolutePath();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String path) throws Exception {
                                   mView.dismissProgressDialog();

                                   // On the main thread, the new path replaces the photo source
                                   // and both image fields of the layout picture before the
                                   // caller's action runs.
                                   photo.setSrc(path);
                                   cp.setImage(path);
                                   cp.getPicture().setImage(path);
                                   if (action != null) {
                                       action.run();
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                mView.dismissProgressDialog();
                                throwable.printStackTrace();
                                UIUtils.showToast("旋转图片失败");
                            }
                        });
    }


    /**
     * Bakes the pending rotation at one position into a new file, then resumes savePhotos.
     */
    private void rotatePhotoFile(int postion) {
        mView.showProgressDialog();

        Photo photo = mPhotos.get(postion);
        Observable.just(photo)
                .flatMap(new Function<Photo, ObservableSource<File>>() {
                    @Override
                    public ObservableSource<File> apply(Photo photo) throws Exception {
                        Logger.d("要旋转的角度：" + degrees.get(postion));
                        String src = photo.getSrc();
                        PhotoModule photoModule = PhotoModuleClient.getInstance().queryByCompress(src);
                        // Prefers the record's uncompressed origin when the file still exists on
                        // disk, so the rotation starts from full quality rather than the
                        // compressed copy.
                        if (photoModule != null) {
                            if (!TextUtils.isEmpty(photoModule.getOrigin())) {
                                File file = new File(photoModule.getOrigin());
                                if (file.exists()) {
                                    return Observable.just(new File(photoModule.getOrigin()));
                                }
                            }
                        }

                        if (!Format.isHttp(src)) {
                            return Observable.just(new File(src));
                        }
                        return OkGoClient.download(src, FilePathUtils.getCachePath(), FileUtils.getUrlFileName(src));
                    }
                })
                .map(new Function<File, String>() {
                    @Override
                    public String apply(File file) throws Exception {
                        // Luban first writes a rotated copy, then compresses that copy; the record
                        // stores the rotated file as origin and the compressed one as the path
                        // used from now on.
                        String rotatedPath = Luban.with(LoveBookApplicationContext.getContext()).load(file).handRotate(degrees.get(postion));
                        String path = Luban.with(LoveBookApplicationContext.getContext()).load(new File(rotatedPath)).get();
                        PhotoModule photoModule = new PhotoModule();
                        photoModule.setOrigin(rotatedPath);
                        photoModule.setCompress(path);
                        PhotoModuleClient.getInstance().save(photoModule);
                        return path;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String path) throws Exception {
                                   mView.dismissProgressDialog();

                                   photo.setSrc(path);
                                   // Removing the entry only after success keeps savePhotos from
                                   // retrying a position that is already done.
                                   degrees.delete(postion);
                                   savePhotos();
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                mView.dismissProgressDialog();
                                throwable.printStackTrace();
                                UIUtils.showToast("旋转图片失败");
                            }
                        });
    }
}
