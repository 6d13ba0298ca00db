/*
 * Contract for editing the photos of one work. The presenter is loaded with a work id and photo
 * list through setData, then rotates, deletes or adds photos, switches the page layout and saves.
 * The view refreshes its adapters with the current list, shows delete tips and a progress dialog,
 * and returns the final list through setResultAndClose.
 */
package com.belnelix.xiaoqingshu.edit.contract;

import com.belnelix.xiaoqingshu.edit.bean.layout.Layout;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.CompositePicture;
import com.belnelix.xiaoqingshu.home.bean.v2.Page;
import com.belnelix.xiaoqingshu.home.bean.v2.Photo;
import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry;

import io.reactivex.disposables.Disposable;

import java.util.List;

public interface PhotoEditContract {

    interface View {
        void adaptersNotifyDataSetChanged(List<Photo> datas, boolean changed);

        void setLayout(Layout l);

        void showDeleteTip();

        void showProgressDialog();

        void dismissProgressDialog();

        void setResultAndClose(List<Photo> datas);
    }

    interface Presenter {

        void setData(int workId, List<Photo> photos);

        boolean photosModified();

        void rotatePhoto(int currentSelected);

        void deletePhoto(int item);

        List<Photo> getPhotos();

        /**
         * Returns the RxJava Disposable so the caller can cancel the switch.
         */
        Disposable switchLayout(Page page);

        void savePhotos();

        void rotatePhotoFile(Photo photo, CompositePicture compositePicture, int degree, Runnable callback);

        void addPhotos(List<PhotoEntry> photos, Page page);

        List<String> getAllUsedPhotos();

        List<Layout> getLayouts();
    }

}
