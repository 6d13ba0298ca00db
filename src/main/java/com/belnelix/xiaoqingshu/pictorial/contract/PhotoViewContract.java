/*
 * Declares a presenter that lists, replaces and deletes photos by position, paired with a View
 * that declares no methods.
 */
package com.belnelix.xiaoqingshu.pictorial.contract;

import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry;

import java.util.List;

public interface PhotoViewContract {

    interface View {
    }

    interface Presenter {
        void deletePhoto(int position);

        List<PhotoEntry> getPhotos();

        void setPhotos(List<PhotoEntry> photos);
    }
}
