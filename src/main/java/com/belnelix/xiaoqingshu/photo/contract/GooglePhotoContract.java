package com.belnelix.xiaoqingshu.photo.contract;

import com.belnelix.xiaoqingshu.base.BaseView;
import com.belnelix.xiaoqingshu.photo.bean.AlbumEntry;
import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * MVP contract of the photo picker: photos of the media store by day, by month or by folder.
 */
public interface GooglePhotoContract {

    interface View extends BaseView {
        /**
         * All photos, as day sections and as month sections (titles "yyyy-MM-dd" and "yyyy-MM").
         */
        void showPhotos(List<String> dayTitles, List<List<PhotoEntry>> days,
                        List<String> monthTitles, List<List<PhotoEntry>> months);

        void showFolders(List<AlbumEntry> folders);

        /**
         * A folder with a null bucket id returns to the full day view.
         */
        void showFolder(AlbumEntry folder);

        void setTimelineData(List<Float> points, List<String> titles);

        void scrollToPhoto(PhotoEntry entry);

        /**
         * A max of Integer.MAX_VALUE stands for no limit, and only the count is shown.
         */
        void setSelectSize(int size, int max);

        /**
         * Redraws only the grid currently shown.
         */
        void refreshPhotos();

        void showMessage(String message);

        /**
         * Hands the picked photos back under "photos" and closes the picker.
         */
        void setResultAndFinish(ArrayList<PhotoEntry> photos);
    }

    interface Presenter {
        void loadPhotos();

        void selectFolder(int position);

        /**
         * Relative start (0..1) of each section of the month view, with its title.
         */
        void setTimelineData(List<Float> points, List<String> titles);

        void onPhotoClick(PhotoEntry entry);

        boolean isSelected(PhotoEntry entry);

        boolean isUsed(PhotoEntry entry);

        boolean isUnsuitSize(PhotoEntry entry);

        boolean isUnsuitRatio(PhotoEntry entry);

        void finishSelect();
    }
}
