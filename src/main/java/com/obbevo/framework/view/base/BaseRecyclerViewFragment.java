/*
 * Fragment version of the list screen: it gets a presenter, finds a RefreshRecyclerview by id in
 * the inflated view, wraps it in a BaseRecyclerViewBuild and forwards the presenter's results to
 * that build. The build's hooks call back here for the adapter and the empty and error views, and
 * its refresh and load-more gestures become presenter calls. The first page is requested from
 * initData, right after the presenter is created.
 */
package com.obbevo.framework.view.base;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obbevo.baseview.activity.BaseFragment;
import com.obbevo.baseview.base.BaseRecyclerViewBuild;
import com.obbevo.baseview.recyclerview.RefreshRecyclerview;

import java.util.List;

public abstract class BaseRecyclerViewFragment<T> extends BaseFragment implements BaseRecyclerViewActivityView<T> {

    protected BaseRecyclerViewPresenter<T> mPresenter;

    protected RefreshRecyclerview mRefreshRecyclerview;

    protected BaseRecyclerViewBuild<T> mBaseRecyclerViewBuild;
    @Override
    protected void initData(Bundle savedInstanceState) {
        mPresenter = getPresenter();
        // Asks for the first page as soon as the presenter exists; the result reaches
        // loadNewData(List), which uses the build made in initView.
        mPresenter.loadNewData();
    }

    protected abstract BaseRecyclerViewPresenter<T> getPresenter();

    @Override
    protected void initView(View view) {
        // Searches the fragment's own view; with a 0 id, a missing view or another view type, no
        // build is created.
        if (getRecyclerViewId() == 0 || view.findViewById(getRecyclerViewId()) == null || !(view.findViewById(getRecyclerViewId()) instanceof RefreshRecyclerview)) {
            return;
        }
        mRefreshRecyclerview = (RefreshRecyclerview) view.findViewById(getRecyclerViewId());
        mBaseRecyclerViewBuild = getViewBuild(mRefreshRecyclerview);
    }

    /**
     * Only the adapter, the empty and error views, refresh and load-more are forwarded; item
     * clicks are not routed back to this fragment.
     */
    protected BaseRecyclerViewBuild<T> getViewBuild(RefreshRecyclerview refreshRecyclerview) {
        return new BaseRecyclerViewBuild<T>(refreshRecyclerview) {
            @Override
            protected View getErrorView() {
                return BaseRecyclerViewFragment.this.getErrorView();
            }

            @Override
            protected View getNullView() {
                return BaseRecyclerViewFragment.this.getNullView();
            }

            @Override
            protected BaseQuickAdapter<T, BaseViewHolder> getAdapter() {
                return BaseRecyclerViewFragment.this.getAdapter();
            }

            @Override
            public void refresh() {
                mPresenter.loadNewData();
            }

            @Override
            public void loadMore() {
                mPresenter.loadMoreData();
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
     * Returns a new adapter on every call, using getRecyclerViewItemId as the row layout and
     * initItem to bind each item; no click listener is set.
     */
    protected BaseQuickAdapter<T, BaseViewHolder> getAdapter() {
        BaseQuickAdapter<T, BaseViewHolder> adapter = new BaseQuickAdapter<T, BaseViewHolder>(getRecyclerViewItemId()) {
            @Override
            protected void convert(BaseViewHolder helper, T t) {
                BaseRecyclerViewFragment.this.initItem(helper, t);
            }
        };
        return adapter;
    }

    protected abstract int getRecyclerViewItemId();

    protected abstract void initItem(BaseViewHolder helper, T item);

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
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter's observers after the superclass teardown.
        mPresenter.destroy();
    }
}
