package com.obbevo.baseview.recyclerview.listener;

/**
 * Pull-to-refresh and load-more requests from a RefreshRecyclerview.
 */
public interface RefreshListener {

    /**
     * refresh asks for the first page again, loadMore for the next one.
     */
    void refresh();

    void loadMore();
}
