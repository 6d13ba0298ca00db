/*
 * A pull-to-refresh list: the layout wraps a FrameLayout holding a vertical RecyclerView, and
 * optional empty and error views are stacked in the same frame above the list, hidden until shown.
 * Pull-to-refresh and the adapter's load-more requests are both forwarded to one RefreshListener,
 * and load-more is ended at once while a refresh is running. setAdapter must be called before the
 * list can load more.
 */
package com.obbevo.baseview.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obbevo.baseview.recyclerview.listener.RefreshListener;

public class RefreshRecyclerview extends SwipeRefreshLayout
        implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    private FrameLayout mGroupView;
    private View mErrorView;
    private View mNullView;
    private RefreshListener mRefreshListener;
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter mRecyclerAdapter;

    public RefreshRecyclerview(Context context) {
        this(context, null);
    }

    /**
     * initSwipeRefresh registers this class as its own refresh listener; initRecyclerView then
     * adds the frame as the layout's content child.
     */
    public RefreshRecyclerview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initSwipeRefresh();
        initRecyclerView(context);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public BaseQuickAdapter getRecyclerAdapter() {
        return mRecyclerAdapter;
    }

    private void initRecyclerView(Context context) {
        mGroupView = new FrameLayout(context);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mGroupView.addView(mRecyclerView);
        addView(mGroupView);
    }

    public void setAdapter(BaseQuickAdapter adapter) {
        mRecyclerAdapter = adapter;
        // The adapter must not be null; it reports reaching the end of the list through
        // onLoadMoreRequested on this class.
        mRecyclerAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerAdapter.setEnableLoadMore(true);
        mRecyclerView.setAdapter(mRecyclerAdapter);

    }

    private void initView(Context context) {
    }

    private void initSwipeRefresh() {
        setColorSchemeColors(Color.parseColor("#ff4c77"));
        setOnRefreshListener(this);
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setNullViewMarginTop(int margin) {
        if (mNullView != null) {
            // The cast holds for views added through setNullView or setErrorView, since the frame
            // gives its children FrameLayout params. Example: margin 100 puts the view's top 100
            // px below the frame's top.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mNullView.getLayoutParams();
            layoutParams.setMargins(0, margin, 0, 0);
            mNullView.setLayoutParams(layoutParams);
            mNullView.requestLayout();
        }
        if (mErrorView != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mErrorView.getLayoutParams();
            layoutParams.setMargins(0, margin, 0, 0);
            mErrorView.setLayoutParams(layoutParams);
            mErrorView.requestLayout();
        }
    }

    @Override
    public void onRefresh() {
        if (mRefreshListener != null) {
            mRefreshListener.refresh();
        }
    }


    public void showNullView() {
        if (mNullView != null) {
            mNullView.setVisibility(VISIBLE);
        }
    }


    public void showErrorView() {
        // The empty view is hidden first so the two never show together.
        if (mNullView != null) {
            mNullView.setVisibility(GONE);
        }
        if (mErrorView != null) {
            mErrorView.setVisibility(VISIBLE);
        }
    }


    @Override
    public void onLoadMoreRequested() {
        // While a refresh runs, the load-more request is closed at once with loadMoreComplete so
        // the two loads do not overlap; the adapter is set here because only it sends this
        // request.
        if (!isRefreshing()) {
            if (mRefreshListener != null) {
                mRefreshListener.loadMore();
            }
        } else {
            mRecyclerAdapter.loadMoreComplete();
        }
    }

    /**
     * Hides both views, the same as goneErrorView.
     */
    public void goneNullView() {
        if (mNullView != null) {
            mNullView.setVisibility(GONE);
        }
        if (mErrorView != null) {
            mErrorView.setVisibility(GONE);
        }
    }

    public void goneErrorView() {
        if (mNullView != null) {
            mNullView.setVisibility(GONE);
        }
        if (mErrorView != null) {
            mErrorView.setVisibility(GONE);
        }
    }

    public void setErrorView(View errorView) {
        // A view that already has a parent is ignored and the previous error view stays tracked;
        // an accepted one is added to the frame hidden.
        if(errorView.getParent() == null){
            mErrorView = errorView;
            mGroupView.addView(errorView);
            mErrorView.setVisibility(GONE);
        }

    }

    public void setNullView(View nullView) {
        // Same rule as setErrorView: a view with a parent is ignored, and one without is added
        // hidden.
        if (nullView.getParent() == null) {
            mNullView = nullView;
            mGroupView.addView(nullView);
            mNullView.setVisibility(GONE);
        }

    }
}
