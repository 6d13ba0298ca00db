package com.obbevo.framework.view.base;

import java.util.List;

/**
 * A list screen as its presenter sees it: a first page, a further page, or an error.
 */
public interface BaseRecyclerViewActivityView<T> {

    void loadNewData(List<T> data);

    void loadMoreData(List<T> data);

    /**
     * Called when a load fails, in place of data.
     */
    void showErrorView();
}
