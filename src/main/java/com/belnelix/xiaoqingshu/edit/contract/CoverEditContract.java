/*
 * Pairs a cover-editing view with its presenter. The presenter receives a Work and Cover through
 * setData, takes date and cover photo changes, and exposes the current CoverLite and CoverRule.
 * The view is given the CoverLite with the Cover to show, a tip, a photo picker opened with a
 * photo list and the current choice, or the saved WorkInfo.
 */
package com.belnelix.xiaoqingshu.edit.contract;

import com.belnelix.xiaoqingshu.base.BaseView;
import com.belnelix.xiaoqingshu.edit.bean.cover.Cover;
import com.belnelix.xiaoqingshu.edit.bean.cover.CoverRule;
import com.belnelix.xiaoqingshu.edit.bean.work.CoverLite;
import com.belnelix.xiaoqingshu.home.bean.v2.Work;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;

import java.util.Date;
import java.util.List;

public interface CoverEditContract {

    interface View extends BaseView {
        void fullData(CoverLite lite, Cover coverThumb);

        void showTip();

        void gotoSelectCoverPhoto(List<String> photos, String current);

        void onSaveCoverSuccess(WorkInfo response);
    }

    interface Presenter {
        void setData(Work work, Cover coverThumb);

        void setDate(Date date);

        void startSelectCover();

        void setCoverPhoto(String coverPhoto);

        void editFinish();

        CoverLite getCoverLite();
        CoverRule getCoverRule();
    }
}
