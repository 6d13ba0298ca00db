/*
 * Base activity that shows a list of T in a RefreshRecyclerview and leaves the loading to a
 * presenter. initData gets the presenter, initView finds the list view by id and wraps it in a
 * BaseRecyclerViewBuild, and loadData asks for the first page. The build calls back into this
 * class for the adapter and the empty and error views. It turns refresh and load-more gestures
 * into presenter calls, and the presenter reports back through loadNewData, loadMoreData and
 * showErrorView, which pass the results on to the build.
 */
package com.obbevo.framework.view.base;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obbevo.baseview.activity.BaseActivity;
import com.obbevo.baseview.base.BaseRecyclerViewBuild;
import com.obbevo.baseview.recyclerview.RefreshRecyclerview;

import java.util.List;

public abstract class BaseRecyclerViewActivity<T> extends BaseActivity implements BaseRecyclerViewActivityView<T> {

    protected BaseRecyclerViewPresenter<T> mPresenter;

    protected RefreshRecyclerview mRefreshRecyclerview;

    private BaseQuickAdapter<T, BaseViewHolder> mAdapter;

    protected BaseRecyclerViewBuild<T> mBaseRecyclerViewBuild;
    @Override
    protected void initData() {
        mPresenter = getPresenter();
    }

    protected abstract BaseRecyclerViewPresenter<T> getPresenter();

    @Override
    protected void initView() {
        // Returns without creating the build when the id is 0, is missing from the layout or is
        // not a RefreshRecyclerview. In that case mRefreshRecyclerview and mBaseRecyclerViewBuild
        // stay null, and the methods that forward to the build need it set.
        if (getRecyclerViewId() == 0 || findViewById(getRecyclerViewId()) == null || !(findViewById(getRecyclerViewId()) instanceof RefreshRecyclerview)) {
            return;
        }
        mRefreshRecyclerview = (RefreshRecyclerview) findViewById(getRecyclerViewId());
        mBaseRecyclerViewBuild = getViewBuild(mRefreshRecyclerview);
    }

    /**
     * Every hook of the anonymous build forwards to this activity, so subclasses shape the list by
     * overriding the activity's methods.
     */
    protected BaseRecyclerViewBuild<T> getViewBuild(RefreshRecyclerview refreshRecyclerview) {
        return new BaseRecyclerViewBuild<T>(refreshRecyclerview) {
            @Override
            protected View getErrorView() {
                return BaseRecyclerViewActivity.this.getErrorView();
            }

            @Override
            protected View getNullView() {
                return BaseRecyclerViewActivity.this.getNullView();
            }

            @Override
            protected BaseQuickAdapter<T, BaseViewHolder> getAdapter() {
                return BaseRecyclerViewActivity.this.getAdapter();
            }

            @Override
            public void refresh() {
                // Refresh and load-more go through mPresenter, so initData must have run before
                // the user can trigger them.
                mPresenter.loadNewData();
            }

            @Override
            public void loadMore() {
                mPresenter.loadMoreData();
            }

            // the build sets its own item click listener on the adapter, so taps come through here
            @Override
            public void onItemClick(BaseQuickAdapter<T, BaseViewHolder> adapter, View view, int position) {
                BaseRecyclerViewActivity.this.onItemClick(adapter, view, position);
            }
        };
    }

    protected abstract int getRecyclerViewId();

    protected View getErrorView() {
        return null;
    }

    protected View getNullView() {
        return null;
    }

    /**
     * Creates the adapter once, with getRecyclerViewItemId as the row layout and initItem binding
     * each item; synchronized keeps two callers from each creating one.
     */
    protected synchronized BaseQuickAdapter<T, BaseViewHolder> getAdapter() {
        if (mAdapter == null) {
            mAdapter = new BaseQuickAdapter<T, BaseViewHolder>(getRecyclerViewItemId()) {
                @Override
                protected void convert(BaseViewHolder helper, T t) {
                    BaseRecyclerViewActivity.this.initItem(helper, t);
                }
            };
        }
        // Runs on every call, so each call replaces the listener with a new one that forwards taps
        // to onItemClick.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BaseRecyclerViewActivity.this.onItemClick(adapter, view, position);
            }
        });
        return mAdapter;
    }

    protected abstract int getRecyclerViewItemId();

    protected void onItemClick(BaseQuickAdapter<T, BaseViewHolder> adapter, View view, int position) {}

    protected abstract void initItem(BaseViewHolder helper, T item);

    @Override
    protected void loadData() {
        // The first page is requested on start, and its result comes back through
        // loadNewData(List).
        mPresenter.loadNewData();
    }

    @Override
    public void loadNewData(List<T> data) {
        mBaseRecyclerViewBuild.loadNewData(data);
    }

    @Override
    public void loadMoreData(List<T> data) {
        mBaseRecyclerViewBuild.loadMoreData(data);
    }

    @Override
    public void showErrorView() {
        mBaseRecyclerViewBuild.setError();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its observers when the screen is destroyed.
        mPresenter.destroy();
    }
}
