/*
 * Defines both sides of the work-selection screen. The view renders pages of works, refresh and
 * load-more states, dialogs and the order confirmation. The presenter loads pages, keeps the
 * product and minimum page count, and handles print requests.
 */
package com.belnelix.xiaoqingshu.webview.contract;

import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;
import com.belnelix.xiaoqingshu.http.upload.bean.ImageUploadQueueSizeEvent;
import com.squareup.otto.Subscribe;

import java.util.List;

public interface SelectWorkContract {

    interface View{
        void fullData(List<WorkInfo> list);
        void addData(List<WorkInfo> list);
        void showEmptyView();
        void closeRefresh();
        void loadMoreFail();
        void loadMoreEnd();
        void confirmOrder(String url);

        void showMessageDialog(String msg);

        /**
         * Marked as an Otto subscriber so that upload queue size events can reach the view once it
         * is registered on the bus.
         */
        @Subscribe
        void incrementProgress(ImageUploadQueueSizeEvent event);

        void showProgressDialog(int count);
    }

    interface Presenter{

        void setData(String product,int minPage);
        void refresh();
        void loadMore();

        void checkUploadQueue(WorkInfo workInfo);

        void print();

        int getMinPage();
    }
}
