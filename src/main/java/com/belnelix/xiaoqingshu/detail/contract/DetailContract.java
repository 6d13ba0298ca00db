/*
 * MVP contract for the work detail screen. The Presenter takes user actions such as edit, add,
 * insert, delete, sort, share and print. The View is told to change its page list or to navigate.
 */
package com.belnelix.xiaoqingshu.detail.contract;

import android.graphics.Bitmap;

import com.belnelix.xiaoqingshu.base.BaseView;
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout;
import com.belnelix.xiaoqingshu.edit.bean.work.CoverLite;
import com.belnelix.xiaoqingshu.edit.bean.work.Prologue;
import com.belnelix.xiaoqingshu.home.bean.v2.Page;
import com.belnelix.xiaoqingshu.home.bean.v2.Work;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;

import java.util.List;

public interface DetailContract {

    /**
     * Page changes reach the View as a Layout plus a dateTag, the same pair PagesAdapter keeps in
     * its parallel lists.
     */
    interface View extends BaseView {
        void refreshPage(int position, Layout layout, String dateTag);
        void insertPage(Layout layout, String dateTag, int htmlPosition);
        void addPage(Layout layout, String dateTag);
        void deletePage(int position);
        void sort(int from, int to);
        void fullPages(List<String> dateTags, List<Layout> layouts);

        void showMessageDialog(String message);

        /**
         * The View-side targets of the Presenter's edit and add actions, each carrying the data
         * the next screen needs.
         */
        void gotoPageEdit(WorkInfo work, int newPageShowCount, Page page, Layout layout);
        void initSheetDialog(WorkInfo work);
        void gotoPrologueEdit(int htmlPosition, Prologue prologue, Layout layout);

        void gotoAddPage(List<String> tipTexts, String dateTag);
        void gotoEditTextLayout(Layout layout);

        void gotoInsertPage(List<String> tipTexts, String dateTag);
        void gotoBindPhone();

        void showPageShareDialog(int htmlPosition, Bitmap bitmap, Layout layout);

        void afterDeleteWork();

        void gotoPrint();
    }

    /**
     * Some methods take a position and others an htmlPosition; callers must pass the kind each
     * signature names.
     */
    interface Presenter {
        /**
         * Takes the WorkInfo for the work, while getWork returns the Work form of it.
         */
        void start(WorkInfo workInfo);
        void updatePage(Page page, int position);
        void deletePage(int htmlPosition);
        void sort(int from, int to);
        Work getWork();

        void startEdit(int position, Layout layout);

        void updatePrologue(Prologue prologue);

        void updateCover(CoverLite cover);

        /**
         * Separate entry points for appending a page, inserting one at an htmlPosition, and adding
         * a text page.
         */
        void startAddPage();

        void startInsertPage(int htmlPosition);

        void startAddTextPage();

        void insertPage(Page page);

        void addPage(Page page);

        void refresh(int position);

        /**
         * Carries the rendered page bitmap with its layout and htmlPosition, the same three values
         * View.showPageShareDialog receives.
         */
        void sharePage(int htmlPosition, Bitmap shareBitmap, Layout layout);

        /**
         * The View has afterDeleteWork to be told about the work's deletion.
         */
        void deleteWork();

        /**
         * The View side has gotoBindPhone for sending the user to bind a phone.
         */
        void checkBindPhone();
    }
}
