/*
 * Lists WorkInfo items that can be printed as a given product, with pull-to-refresh and paging,
 * and drives an upload-then-print flow. The activity is the view side of SelectWorkContract. Swipe
 * and scroll events call into SelectWorkPresenter, which answers through fullData, addData,
 * loadMoreEnd, loadMoreFail, showEmptyView and closeRefresh. Upload progress arrives as
 * ImageUploadQueueSizeEvent on the Otto bus, which the activity joins in initView and leaves in
 * onDestroy. When the queue size reaches zero, the progress dialog closes and the presenter is
 * asked to print.
 */
package com.belnelix.xiaoqingshu.webview.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity;
import com.belnelix.xiaoqingshu.base.DialogFactory;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;
import com.belnelix.xiaoqingshu.http.upload.OttoBus;
import com.belnelix.xiaoqingshu.http.upload.bean.ImageUploadQueueSizeEvent;
import com.belnelix.xiaoqingshu.utils.ResourceUtils;
import com.belnelix.xiaoqingshu.webview.adapter.SelectWorksAdapter;
import com.belnelix.xiaoqingshu.webview.contract.SelectWorkContract;
import com.belnelix.xiaoqingshu.webview.holder.SelectWorksEmptyHolder;
import com.belnelix.xiaoqingshu.webview.presenter.SelectWorkPresenter;
import com.squareup.otto.Subscribe;

import java.util.List;

public class SelectWorkActivity extends BaseActivity implements
        SelectWorkContract.View, BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout mSwipeLayout;
    RecyclerView mRecycler;

    private SelectWorksAdapter mAdapter;
    private SelectWorkContract.Presenter mPresenter;

    private MaterialDialog mProgressDialog;

    /**
     * product and minPage travel as extras and go unchanged to the presenter's setData. A missing
     * min_page reads as 0.
     */
    public static void open(Context context, String product, int minPage) {
        Intent intent = new Intent(context, SelectWorkActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("min_page", minPage);

        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.select_work_to_print));
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeColors(ResourceUtils.getColor(R.color.colorAccent));

        mRecycler.setLayoutManager(new LinearLayoutManager(this));

        // Pairs with unregister in onDestroy, without which the bus would keep delivering events
        // to a destroyed activity.
        OttoBus.getInstance().register(this);
    }

    @Override
    protected void initData(Intent intent) {
        mPresenter = new SelectWorkPresenter(this);

        String product = intent.getStringExtra("product");
        int minPage = intent.getIntExtra("min_page", 0);

        // setData runs before initAdapter, so the presenter has its inputs before the adapter that
        // holds it can start any load.
        mPresenter.setData(product, minPage);

        initAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume reloads from scratch, including a return from the page opened by
        // confirmOrder. The spinner is turned on here because calling onRefresh directly does not
        // show it.
        mSwipeLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        OttoBus.getInstance().unregister(this);

        super.onDestroy();
    }

    private void initAdapter() {
        mAdapter = new SelectWorksAdapter(mPresenter);
        mAdapter.setOnLoadMoreListener(this, mRecycler);
        mRecycler.setAdapter(mAdapter);

        // Gives every item the same margins: the left dimen on both sides and the bottom dimen
        // above and below. Two adjacent items are therefore separated by twice the bottom value.
        mRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int left = ResourceUtils.getDimen(R.dimen.select_work_item_left);
                int bottom = ResourceUtils.getDimen(R.dimen.select_work_item_bottom);

                outRect.set(left, bottom, left, bottom);
            }
        });
    }

    @Override
    public void onRefresh() {
        mPresenter.refresh();
    }

    @Override
    public void onLoadMoreRequested() {
        mPresenter.loadMore();
    }

    @Override
    public void fullData(List<WorkInfo> list){
        // setNewData replaces all items instead of appending, unlike addData below.
        mAdapter.setNewData(list);
    }

    @Override
    public void closeRefresh() {
        // A late answer may come after onDestroy has unbound the views.
        if (mSwipeLayout == null)
            return;
        mSwipeLayout.setRefreshing(false);
    }

    @Override
    public void showEmptyView(){
        // Uses the same guard as closeRefresh. A new empty view is built on each call and replaces
        // any earlier one.
        if (mSwipeLayout == null)
            return;
        mSwipeLayout.setRefreshing(false);

        SelectWorksEmptyHolder selectWorksEmptyHolder = new SelectWorksEmptyHolder(this);
        mAdapter.setEmptyView(selectWorksEmptyHolder.getRootView());
    }

    @Override
    public void addData(List<WorkInfo> list){
        mAdapter.addData(list);
        // Tells the adapter that the page has arrived, so it can request the next page when the
        // list is scrolled to the end again.
        mAdapter.loadMoreComplete();
    }

    @Override
    public void confirmOrder(String url) {
        WebViewActivity.open(this, url);
    }

    @Override
    public void loadMoreEnd() {
        // Passing true hides the end-of-list footer instead of showing it.
        mAdapter.loadMoreEnd(true);
    }

    @Override
    public void loadMoreFail(){
        mAdapter.loadMoreFail();
    }

    @Override
    public void showMessageDialog(String message) {
        DialogFactory.createBuilder(this)
                .cancelable(true)
                .content(message)
                .positiveText("确定")
                .show();
    }

    @Override
    public void showProgressDialog(int itemCount) {
        // Shows a determinate bar with itemCount as its maximum. Each queue event below advances
        // it by one step.
        mProgressDialog = DialogFactory.createUploadBuilder(this)
                .cancelable(true)
                .progress(false, itemCount, true)
                .show();
    }

    @Override
    @Subscribe
    public void incrementProgress(ImageUploadQueueSizeEvent imageUploadQueueSizeEvent) {
        // Events are ignored while the activity is finishing or when no dialog is showing, for
        // example after the user cancels it. A cancelled dialog therefore never leads to print.
        if (!isFinishing() && null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.incrementProgress(1);

            // For example, with itemCount 3, events for sizes 2, 1 and 0 fill the bar, and the
            // third event dismisses the dialog and calls print.
            if (0 == imageUploadQueueSizeEvent.size) {
                mProgressDialog.dismiss();
                mPresenter.print();
            }
        }
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_select_work;
    }
}
