/*
 * Contract for picking a print product for a work. loadProducts leads to fillData with a product
 * list and selected position. getCovers and checkPrintable return RxJava Observables the caller
 * subscribes to, and printThis, order or reEditCover carries the flow on.
 */
package com.belnelix.xiaoqingshu.edit.contract;

import com.belnelix.xiaoqingshu.edit.bean.cover.Cover;
import com.belnelix.xiaoqingshu.home.bean.ProductInfo;
import com.belnelix.xiaoqingshu.home.bean.v2.Work;

import io.reactivex.Observable;

import java.util.List;

public interface SelectProductContract {

    interface View {

        void fillData(List<ProductInfo> prods, int selectedPosition);

        void order(Work work);

        void reEditCover(Work work);

        void showEditCoverTip(boolean match);
    }

    interface Presenter {

        void loadProducts();

        void setData(int selectedPosition);

        Work getWork();

        Observable<List<Cover>> getCovers();

        void checkEditCoverTip(ProductInfo p);

        Observable<Boolean> checkPrintable(ProductInfo item);

        void printThis(ProductInfo productInfo);
    }
}
