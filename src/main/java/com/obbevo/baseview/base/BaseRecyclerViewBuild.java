/*
 * Template that wires a RecyclerView, or the RecyclerView inside a RefreshRecyclerview, to a
 * BaseQuickAdapter and exposes load and error helpers. Construction runs initRecyclerView, which
 * asks the subclass hooks for a layout manager, decoration and adapter, forwards adapter clicks to
 * onItemClick and onItemChildClick, and registers this object as the refresh listener; the error
 * and empty views are then installed with click handlers that restart refreshing. Callers feed
 * results through loadNewData, loadMoreData or setError, which update the adapter and toggle the
 * refresh spinner and placeholder views.
 */
package com.obbevo.baseview.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obbevo.baseview.recyclerview.RefreshRecyclerview;
import com.obbevo.baseview.recyclerview.listener.RefreshListener;

import java.util.List;

public abstract class BaseRecyclerViewBuild<T> implements RefreshListener {
    /**
     * 带刷新框的RecyclerView
     */
    protected RefreshRecyclerview mRefreshRecyclerview = null;
    /**
     * RecyclerView
     */
    protected RecyclerView mRecyclerView;
    /**
     * Adapter
     */
    public BaseQuickAdapter<T, BaseViewHolder> mAdapter;
    /**
     * 上下文
     */
    private Context mContext;

    /**
     * @param recyclerview 单纯的RecyclerView
     */
    protected BaseRecyclerViewBuild(RecyclerView recyclerview) {
        // With a plain RecyclerView mRefreshRecyclerview stays null, so initErrorView and
        // initNullView return without installing anything.
        this.mRecyclerView = recyclerview;
        mContext = recyclerview.getContext();
        initRecyclerView();
        initErrorView();
        initNullView();
    }

    /**
     * @param recyclerview 试图内含RefreshRecyclerview
     */
    protected BaseRecyclerViewBuild(RefreshRecyclerview recyclerview) {
        // A null argument leaves every field unset, so later calls that dereference mRecyclerView
        // or mAdapter will fail.
        if (recyclerview == null) {
            return;
        }
        mContext = recyclerview.getContext();
        this.mRefreshRecyclerview = recyclerview;
        mRecyclerView = mRefreshRecyclerview.getRecyclerView();
        initRecyclerView();
        // The spinner is shown immediately because the first load is expected to follow;
        // loadNewData or setError turns it off.
        mRefreshRecyclerview.setRefreshing(true);
        initErrorView();
        initNullView();
    }

    public Context getContext() {
        return mContext;
    }

    public RefreshRecyclerview getRefreshRecyclerview() {
        return mRefreshRecyclerview;
    }

    protected abstract BaseQuickAdapter<T, BaseViewHolder> getAdapter();

    protected abstract View getErrorView();

    /**
     * Optional hook; returning null installs no empty-state view.
     */
    protected View getNullView() {
        return null;
    }

    /**
     * Optional hook; null makes initRecyclerView fall back to a vertical LinearLayoutManager.
     */
    protected RecyclerView.LayoutManager getLayoutManager() {
        return null;
    }

    protected void onItemChildClick(BaseQuickAdapter<T, BaseViewHolder> mAdapter, View view, int position) {

    }

    public void onItemClick(BaseQuickAdapter<T, BaseViewHolder> mAdapter, View view, int position) {

    }

    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public List<T> getDatas() {
        if (mAdapter != null) {
            return mAdapter.getData();
        }
        return null;
    }

    public T getData(int position) {
        // Only the upper bound is checked; getDatas() returns null when no adapter is set.
        if (position < getDatas().size()) {
            return getDatas().get(position);
        }
        return null;
    }

    /**
     * Repeats the refresh-wrapper constructor's setup for a subclass that obtains its
     * RefreshRecyclerview after construction.
     */
    protected void setRefreshRecyclerview(RefreshRecyclerview recyclerview) {
        this.mRefreshRecyclerview = recyclerview;
        mContext = recyclerview.getContext();
        mRecyclerView = mRefreshRecyclerview.getRecyclerView();
        initRecyclerView();
        mRefreshRecyclerview.setRefreshing(true);
        initErrorView();
        initNullView();
    }

    protected void initNullView() {
        View nullView = getNullView();
        if (nullView == null || mRefreshRecyclerview == null) {
            return;
        }
        // Tapping the empty view shows the spinner and calls refresh() so the subclass reloads.
        nullView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRefreshRecyclerview.setRefreshing(true);
                refresh();
            }
        });
        mRefreshRecyclerview.setNullView(nullView);
    }

    protected void initErrorView() {
        View errorView = getErrorView();
        if (errorView == null || mRefreshRecyclerview == null) {
            return;
        }
        // Same retry behaviour as the empty view: spinner on, then refresh().
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mRefreshRecyclerview.setRefreshing(true);
                refresh();
            }
        });
        mRefreshRecyclerview.setErrorView(errorView);
    }

    /**
     * No click forwarding is installed here, so onItemClick and onItemChildClick only fire for
     * adapters obtained through getAdapter().
     */
    protected void setAdapter(BaseQuickAdapter<T, BaseViewHolder> mAdapter) {
        this.mAdapter = mAdapter;
        // The adapter is attached to the refresh wrapper when present, otherwise to the plain
        // RecyclerView.
        if (this.mAdapter != null) {
            if (mRefreshRecyclerview != null) {
                mRefreshRecyclerview.setAdapter(mAdapter);
            } else if (mRecyclerView != null) {
                mRecyclerView.setAdapter(mAdapter);
            }
        }
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor, int index) {
        mRecyclerView.addItemDecoration(decor, index);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        mRecyclerView.addItemDecoration(decor);
    }

    public void addHeadView(View view) {
        mAdapter.addHeaderView(view);
    }

    public void addHeadView(View view, int index) {
        mAdapter.addHeaderView(view, index);
    }

    protected void initRecyclerView() {
        // getLayoutManager is called twice, and the instance installed is the one returned by the
        // second call; the same holds for getItemDecoration.
        if (mRecyclerView != null && getLayoutManager() != null) {
            mRecyclerView.setLayoutManager(getLayoutManager());
        } else if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        }

        if (mRecyclerView != null && getItemDecoration() != null) {
            mRecyclerView.addItemDecoration(getItemDecoration());
        }
        mAdapter = getAdapter();
        if (mAdapter != null) {
            if (mRefreshRecyclerview != null) {
                mRefreshRecyclerview.setAdapter(mAdapter);
            } else {
                // Reached only when there is no refresh wrapper, so mRecyclerView must be non-null
                // here.
                mRecyclerView.setAdapter(mAdapter);
            }
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    BaseRecyclerViewBuild.this.onItemChildClick(adapter, view, position);
                }
            });

            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    BaseRecyclerViewBuild.this.onItemClick(adapter, view, position);
                }
            });
        }


        if (mRefreshRecyclerview != null) {
            // Lets pull-to-refresh call this object's refresh(), which subclasses implement.
            mRefreshRecyclerview.setRefreshListener(this);
        }
    }

    public void loadMoreData(List<T> datas) {
        if (mAdapter == null)
            return;
        // A non-empty page is appended and paging stays open; null or empty marks the end so no
        // further load-more is requested.
        if (datas != null && datas.size() != 0) {
            mAdapter.addData(datas);
            mAdapter.loadMoreComplete();
        } else {
            mAdapter.loadMoreEnd();
        }
    }

    public void loadNewData(List<T> datas) {
        if (mAdapter == null)
            return;
        if (mRefreshRecyclerview == null && mRecyclerView == null) {
            return;
        }
        // Replaces the whole list, so this is the call for first loads and pull-to-refresh
        // results.
        mAdapter.setNewData(datas);
        List<T> elements = mAdapter.getData();

        if (mRefreshRecyclerview != null) {
            mRefreshRecyclerview.setRefreshing(false);
            // Empty results show the empty view; non-empty ones hide both the empty and error
            // views, e.g. after a retry that succeeded.
            if (elements != null && elements.size() != 0) {
                mRefreshRecyclerview.goneNullView();
                mRefreshRecyclerview.goneErrorView();
            } else {
                mRefreshRecyclerview.showNullView();
            }
        }

    }

    /**
     * Requires a refresh wrapper; with a plain RecyclerView mRefreshRecyclerview is null.
     */
    public void setError() {
        mRefreshRecyclerview.setRefreshing(false);
        mRefreshRecyclerview.showErrorView();
    }

    public void smoothMoveToPosition(int position) {
        if (mRecyclerView != null) {
            // scrollToPosition jumps to the item without animating.
            mRecyclerView.scrollToPosition(position);
        }
    }

}
