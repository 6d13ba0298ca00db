/*
 * Contract between a page-editing screen and its presenter. The presenter starts either from an
 * existing Page with startEdit or from chosen PhotoEntry items with startAdd. It then handles
 * layout switching, photo and text updates and a date tag, and reports through pageModified
 * whether anything changed. The view draws layouts, shows dialogs and progress, and opens separate
 * photo or text editors with the data they need.
 */
package com.belnelix.xiaoqingshu.edit.contract;

import com.belnelix.xiaoqingshu.base.BaseView;
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout;
import com.belnelix.xiaoqingshu.edit.mediaview.CompositePictureMediaView;
import com.belnelix.xiaoqingshu.home.bean.v2.Page;
import com.belnelix.xiaoqingshu.home.bean.v2.Photo;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;
import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry;

import java.util.Date;
import java.util.List;

public interface PageEditContract {

    interface View extends BaseView {
        void switchLayout(Layout layout);

        void drawPage(Layout layout);

        void setTitleData(Page page);

        void showProgressDialog(int size);

        void showMessageDialog(String message);

        /**
         * One overload opens photo editing for a whole Page, the other for an explicit photo list;
         * both take the tapped View and the photo position.
         */
        void gotoPhotoEdit(int workId, Page page, int position, android.view.View v);

        void getImgageSize(List<Photo> allPhotos);

        void gotoPhotoEdit(int workId, List<Photo> allPhotos, int position, android.view.View v);

        void gotoTextEdit(WorkInfo info, Layout layout);

        void incrementProgress();
    }

    interface Presenter {
        void preGotoTextEdit();

        void updateText(String s);

        boolean pageModified();

        void startEdit(WorkInfo info, Page page, Layout initLayout);

        void startAdd(WorkInfo info, List<PhotoEntry> photoEntries);

        Page getPage();

        void checkAddPhoto();

        void switchLayout(boolean next);

        void applyPhotoEdit(List<Photo> selectPhotos);

        void setTransfrom(List<Photo> allPhotos);

        void preGotoPhotoEdit(CompositePictureMediaView pictureView);

        void setDateTag(Date date);
    }
}
