/*
 * Contract between the works list screen and its presenter. The presenter loads user info and
 * works for a first load, a refresh or a further page. The view receives works paired with Layout
 * entries, either replacing or appending them. It is also told when refreshing stops, when paging
 * ends or fails, and when there is nothing to show.
 */
package com.belnelix.xiaoqingshu.home.contract;

import com.belnelix.xiaoqingshu.edit.bean.layout.Layout;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;
import com.belnelix.xiaoqingshu.message.bean.BelnelixUserInfo;

import java.util.List;

public interface QingContract {
    interface View {

        void fullToolbar(BelnelixUserInfo belnelixUserInfo);

        void fullData(List<WorkInfo> data, List<Layout> layouts);

        void addData(List<WorkInfo> data, List<Layout> layouts);

        void showEmptyView();

        void closeRefresh();

        void loadMoreEnd();

        void loadMoreFail();
    }

    interface Presenter {

        void loadUserInfo();

        void loadCourseWork();

        void refresh();

        void loadMore();
    }
}
