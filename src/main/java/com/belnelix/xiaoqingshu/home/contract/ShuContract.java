/*
 * Contract between the product screen and its presenter. The presenter is handed a WorkInfo,
 * refreshes, and reacts to a chosen product. The view shows the toolbar user, a product list or an
 * empty state, stops the refresh spinner, and opens a product detail URL.
 */
package com.belnelix.xiaoqingshu.home.contract;

import com.belnelix.xiaoqingshu.home.bean.ProductInfo;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;
import com.belnelix.xiaoqingshu.message.bean.BelnelixUserInfo;

import java.util.List;

public interface ShuContract {
    interface View {

        void fullToolbar(BelnelixUserInfo belnelixUserInfo);

        void fullData(List<ProductInfo> product);

        void showEmptyView();

        void closeRefresh();

        /**
         * Opens the product detail page at the given url.
         */
        void gotoProdunctDetail(String url);
    }

    interface Presenter {
        void loadUserInfo();

        void setData(WorkInfo workInfo);

        void refresh();

        void onSelectProduct(ProductInfo product);
    }
}
