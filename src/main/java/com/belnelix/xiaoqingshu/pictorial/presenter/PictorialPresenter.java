/*
 * Runs a photo-picking screen up to placing an order. It keeps the picked PhotoEntry list, saves
 * it under a fixed key after each replace or append, and tracks which photo is the cover. toOrder
 * first uploads the local files that have no stored remote URL, then asks the repository to
 * pre-order with the remote URLs. Upload results go into PhotoModuleClient, and getUploadPaths and
 * getPhotoUrls both query it by each entry's original path, which links the two steps. mPhotos
 * starts null, so setPhotos must run before the other list methods.
 */
package com.belnelix.xiaoqingshu.pictorial.presenter;

import android.text.TextUtils;

import com.belnelix.xiaoqingshu.base.ThrowableConsumer;
import com.belnelix.xiaoqingshu.db.BaseModuleClient;
import com.belnelix.xiaoqingshu.db.PhotoModule;
import com.belnelix.xiaoqingshu.db.PhotoModuleClient;
import com.belnelix.xiaoqingshu.http.upload.QsUpload;
import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry;
import com.belnelix.xiaoqingshu.pictorial.bean.PhotoEntryList;
import com.belnelix.xiaoqingshu.pictorial.contract.PictorialContract;
import com.belnelix.xiaoqingshu.pictorial.repository.PictorialRepository;
import com.belnelix.xiaoqingshu.utils.Format;
import com.belnelix.xiaoqingshu.utils.UIUtils;
import com.upyun.library.CyUpload;
import com.upyun.library.bean.UploadRes;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

public class PictorialPresenter implements PictorialContract.Presenter {
    private PictorialContract.View mView;
    private List<PhotoEntry> mPhotos;
    private PictorialRepository mRepository;
    /**
     * True while the list is in cover-picking mode; setCover always clears it, and setCoverMode
     * only sets it when a portrait photo exists.
     */
    private boolean coverMode;
    private String mProductId;

    public PictorialPresenter(PictorialContract.View view) {
        this.mView = view;
        this.mRepository = new PictorialRepository();
    }

    @Override
    public List<PhotoEntry> getPhotos() {
        return mPhotos;
    }

    @Override
    public void setPhotos(List<PhotoEntry> photos) {
        mPhotos = photos;

        // Passes the new count to the view so its buttons can follow it.
        mView.checkBtnStatus(mPhotos.size());

        // Saves the whole list each time it changes, under the same key that addPhotos uses.
        savePictorialPhotos();
    }

    @Override
    public void setProdcutId(String productId) {
        this.mProductId = productId;
    }

    @Override
    public void addPhotos(List<PhotoEntry> result) {
        // Appends to the list given to setPhotos, so that list must already be set and must be
        // modifiable.
        mPhotos.addAll(result);

        mView.checkBtnStatus(mPhotos.size());

        savePictorialPhotos();
    }

    @Override
    public boolean isCoverMode() {
        return coverMode;
    }

    @Override
    public void setCover(PhotoEntry item) {
        // Clears the flag on every entry first, so only item carries it afterwards.
        for (PhotoEntry p : mPhotos) {
            p.setCover(false);
        }

        item.setCover(true);

        // Leaves cover mode once a cover is chosen; passing false skips the portrait check and
        // refreshes the list.
        setCoverMode(false);
    }

    @Override
    public int getPhotoCountNeed() {
        // Slots left under a cap of 20, e.g. 14 photos gives 6; more than 20 photos gives a
        // negative number.
        return 20 - mPhotos.size();
    }

    @Override
    public void setCoverMode(boolean checked) {
        // Turning the mode on needs at least one portrait photo; without one the view is told no
        // photo suits and the mode stays as it was. Turning it off always goes through.
        if (!hasSuitCover() && checked) {
            mView.showNoCoverSuit();
        } else {
            this.coverMode = checked;
            mView.refreshList();
        }
    }

    @Override
    public void toOrder() {
        if (!checkCoverSetted()) { //no cover setted, prompt user
            setCoverMode(true);
            return;
        }

        // Only paths without a stored http remote URL are sent, so photos uploaded on an earlier
        // try are not uploaded again.
        List<String> paths = getUploadPaths();
        // The dialog gets a scale of 100; progress() below feeds it the upload's progress cast to
        // int.
        mView.showProgressDialog(100);
        QsUpload.INSTANCE.uploadWorkImage(paths, mProductId, new CyUpload.UploadProgress() {


            @Override
            public void success(List<? extends UploadRes> result) {
                for (UploadRes res : result) {
                    // Records each picked photo's path (the one before compression) with its remote
                    // URL so later lookups skip the upload and find the URL.
                    PhotoModuleClient.getInstance().save(res.getOriginPath(), res.getUrl());
                }

                mView.dismissProgressDialog();

                // The order is placed only after every upload succeeded, because getPhotoUrls
                // reads the URLs saved just above. The upload answers on its worker thread, the
                // order's dialog needs the main one.
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        preOrder();
                    }
                });
            }

            @Override
            public void error(Pair<String, Integer> error) {
                // On failure the dialog closes and a toast shows the error's first component; no
                // order is placed.
                mView.dismissProgressDialog();
                UIUtils.showToast("上传失败：" + error.component1());
            }

            @Override
            public void progress(float progress) {
                mView.progress((int) progress);
            }
        });
    }

    private void savePictorialPhotos() {
        PhotoEntryList pictorialPhotos = new PhotoEntryList(mPhotos);
        BaseModuleClient.getInstance().save(pictorialPhotos, "pictorial_photos");
    }

    private boolean checkCoverSetted() {
        for (PhotoEntry p : mPhotos) {
            if (p.isCover()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Runs on the main thread. It shows the dialog again without a scale, then sends the remote
     * URLs with the product id; on success the view goes on to confirm the returned order id, and
     * on failure ThrowableConsumer handles the error with the view.
     */
    private void preOrder() {
        mView.showProgressDialog();

        mRepository.preOrder(getPhotoUrls(), mProductId).subscribe(new Consumer<String>() {
            @Override
            public void accept(String orderId) throws Exception {
                mView.dismissProgressDialog();

                mView.toConfirmOrder(orderId);
            }
        }, new ThrowableConsumer("下单失败", mView));
    }

    private boolean hasSuitCover() {
        for (PhotoEntry photoEntry : mPhotos) {
            // A photo suits as cover only when it is taller than wide, so square photos do not
            // count.
            if (photoEntry.getWidth() < photoEntry.getHeight()) {
                return true;
            }
        }

        return false;
    }

    /**
     * @return 尚未上传过的本地图片路径
     */
    private List<String> getUploadPaths() {
        List<String> paths = new ArrayList<>();
        for (PhotoEntry entry : mPhotos) {
            PhotoModule photoModule = PhotoModuleClient.getInstance().queryByOrigin(entry.getPath());

            if (photoModule == null && !TextUtils.isEmpty(entry.getPath())) { //这些图片不在上传列表中就需要加入
                paths.add(entry.getPath());
            } else if(photoModule != null && !Format.isHttp(photoModule.getRemote())) {
                paths.add(photoModule.getOrigin());
            }
        }

        return paths;
    }

    /**
     * 获取图片远程地址，用于下单请求
     *
     * @return 返回图片远程地址
     */
    private List<String> getPhotoUrls() {
        List<String> paths = new ArrayList<>(mPhotos.size());
        for (PhotoEntry entry : mPhotos) {
            PhotoModule photoModule = PhotoModuleClient.getInstance().queryByOrigin(entry.getPath());

            // Entries without an http remote are left out, so the result can be shorter than
            // mPhotos.
            if (photoModule != null && Format.isHttp(photoModule.getRemote())) {
                paths.add(photoModule.getRemote());

                // The cover's URL is also put at index 0, so it appears twice. E.g. A, B (cover),
                // C gives [A], then [A, B], then [B, A, B], then [B, A, B, C].
                if(entry.isCover()){
                    paths.add(0, photoModule.getRemote());
                }
            }
        }

        return paths;
    }
}
