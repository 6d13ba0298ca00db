/*
 * Contract for choosing a cover for a work before ordering it. The presenter gets the work, a
 * product id and product info through setData, changes the selected Cover or updates its
 * CoverLite, and saves. The view lists covers with a selected index, shows the chosen cover
 * layout, toggles editing, reports saved or added work, and moves on to order with the work and
 * product.
 */
package com.belnelix.xiaoqingshu.edit.contract;

import com.belnelix.xiaoqingshu.base.BaseView;
import com.belnelix.xiaoqingshu.edit.bean.cover.Cover;
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout;
import com.belnelix.xiaoqingshu.edit.bean.work.CoverLite;
import com.belnelix.xiaoqingshu.home.bean.ProductInfo;
import com.belnelix.xiaoqingshu.home.bean.v2.Work;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;

import java.util.List;

public interface SelectCoverContract {

    interface View extends BaseView {
        void fillCoverLayout(Layout cover);

        void fillCoverList(List<Cover> data, int selected);

        void setEditable(boolean editable);

        void onAddWorkSuccess(WorkInfo response);

        void onSaveCoverSuccess(WorkInfo response);

        void showTip();

        void order(Work work, ProductInfo product);
    }

    interface Presenter {
        void changeCover(Cover item);

        Work getWork();

        void updateCover(CoverLite coverLite);

        /**
         * productId identifies the product being ordered; product is that product's info.
         */
        void setData(Work work, String productId, ProductInfo product);

        void saveCover();

        Cover getSelectedCover();
    }

}
