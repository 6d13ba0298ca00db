/*
 * Splits the pictorial photo screen into a View and a Presenter. The holders in this package ask
 * the presenter whether cover mode is on, set a cover, and read the photo list and
 * getPhotoCountNeed when opening the picker.
 */
package com.belnelix.xiaoqingshu.pictorial.contract;

import com.belnelix.xiaoqingshu.base.BaseView;
import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry;

import java.util.List;

public interface PictorialContract {

    interface View extends BaseView {

        void showProgressDialog(int size);

        void progress(int progress);

        void incrementProgress();

        void refreshList();

        void checkBtnStatus(int size);

        void showNoCoverSuit();

        void toConfirmOrder(String orderId);
    }

    interface Presenter {
        boolean isCoverMode();

        List<PhotoEntry> getPhotos();

        /**
         * 检查是否满足封面大小，设置成封面
         * @param item
         */
        void setCover(PhotoEntry item);

        void setPhotos(List<PhotoEntry> photos);

        void setProdcutId(String productId);

        void addPhotos(List<PhotoEntry> photos);

        void toOrder();

        /**
         * 还是设置封面模式
         *
         * @param coverMode
         */
        void setCoverMode(boolean coverMode);

        /**
         * AddPhotoHolder uses this value as the most photos the gallery may pick at once.
         */
        int getPhotoCountNeed();
    }
}
