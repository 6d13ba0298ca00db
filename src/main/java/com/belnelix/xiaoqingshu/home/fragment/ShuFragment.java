/*
 * Shows the signed-in user's head photo in a collapsing toolbar above a swipe-to-refresh list of
 * products, and acts as the view for a ShuContract presenter. initData builds the presenter, hands
 * it any "work" passed in the arguments, then builds the adapter and starts both the user-info
 * load and the list refresh. The presenter answers through fullToolbar, fullData, closeRefresh,
 * showEmptyView and gotoProdunctDetail. While the view exists, the fragment is registered on the
 * Otto bus, and a user-info event reloads the toolbar photo.
 */
package com.belnelix.xiaoqingshu.home.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseFragment;
import com.belnelix.xiaoqingshu.edit.bean.event.UserInfoRefreshEvent;
import com.belnelix.xiaoqingshu.edit.repository.PrintConfigHolder;
import com.belnelix.xiaoqingshu.glide.ImageLoader;
import com.belnelix.xiaoqingshu.home.adapter.ProductsAdapter;
import com.belnelix.xiaoqingshu.home.bean.ProductInfo;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;
import com.belnelix.xiaoqingshu.home.callback.OnMainInteractionListener;
import com.belnelix.xiaoqingshu.home.contract.ShuContract;
import com.belnelix.xiaoqingshu.home.holder.WorkListEmptyHolder;
import com.belnelix.xiaoqingshu.home.presenter.ShuPresenter;
import com.belnelix.xiaoqingshu.http.upload.OttoBus;
import com.belnelix.xiaoqingshu.message.bean.BelnelixUser;
import com.belnelix.xiaoqingshu.message.bean.BelnelixUserInfo;
import com.belnelix.xiaoqingshu.utils.ResourceUtils;
import com.belnelix.xiaoqingshu.view.toolbar.CollapsingToolbarLayout;
import com.belnelix.xiaoqingshu.webview.activity.WebViewActivity;
import com.orhanobut.logger.Logger;
import com.squareup.otto.Subscribe;

import java.util.List;

public class ShuFragment extends BaseFragment implements ShuContract.View, SwipeRefreshLayout.OnRefreshListener {
    AppBarLayout mAppBarLayout;
    CollapsingToolbarLayout mCollapsToolbar;
    SwipeRefreshLayout mSwipeLayout;
    RecyclerView mRecycler;
    ImageView mIvMyHead;

    private ProductsAdapter mAdapter;
    private ShuContract.Presenter mPresenter;
    /**
     * Set only when the host context implements the interface, and cleared again in onDetach.
     */
    private OnMainInteractionListener mListener;

    public static ShuFragment newInstance() {
        return new ShuFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The instanceof check means a host that does not implement the interface leaves mListener
        // null rather than failing with a cast error.
        if (context instanceof OnMainInteractionListener)
            mListener = (OnMainInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_shu;
    }

    @Override
    protected void initView() {
        //注册otto监听
        mCollapsToolbar.setTitle(getString(R.string.physical_album));
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeColors(ResourceUtils.getColor(R.color.colorAccent));
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Registration is undone in onDestroyView, so onUserInfoRefresh receives events only while
        // this view exists.
        OttoBus.getInstance().register(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        // The presenter must exist before initAdapter, because the adapter is built around it and
        // onRefresh calls it.
        mPresenter = new ShuPresenter(this);

        if (bundle != null) {
            WorkInfo work = (WorkInfo) bundle.getSerializable("work");
            if (work != null) {
                mPresenter.setData(work);
                // When a work is passed in, the presenter gets it and the title bar is hidden.
                mAppBarLayout.setVisibility(View.GONE);
            }
        }

        initAdapter();
        // Calling onRefresh directly does not show the spinner the way a user's swipe does, so it
        // is switched on here; closeRefresh or showEmptyView turns it off.
        mSwipeLayout.setRefreshing(true);
        mPresenter.loadUserInfo();
        onRefresh();
    }

    private void initAdapter() {
        mAdapter = new ProductsAdapter(mPresenter);
        mRecycler.setAdapter(mAdapter);
        mRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int side = ResourceUtils.getDimen(R.dimen.shu_product_item_left);
                int top = ResourceUtils.getDimen(R.dimen.shu_product_item_top);
                int bottom = ResourceUtils.getDimen(R.dimen.shu_product_item_bottom);
                // Every item gets the side inset on both left and right and the bottom inset; only
                // adapter position 0 also gets the top inset, so the list has a top gap without
                // doubling the space between items.
                outRect.set(side, position == 0 ? top : 0, side, bottom);
            }
        });
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_my_head:
                mListener.openDrawer();
                break;
            case R.id.tv_my_order:
                Uri uri = PrintConfigHolder.getProductHtmlUri();
                // Adds order=0 to the product page URI; if the URI already has a query,
                // Uri.Builder joins the new pair with "&".
                String url = uri.buildUpon().appendQueryParameter("order", "0").build().toString();
                WebViewActivity.open(getContext(), url);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initView.
        OttoBus.getInstance().unregister(this);
    }

    @Override
    public void onRefresh() {
        mPresenter.refresh();
    }

    @Override
    public void fullToolbar(BelnelixUserInfo info) {
        // Assumes the info object, its user and its belnelix part are all non-null.
        BelnelixUser belnelix = info.getUser().getBelnelix();
        // The head photo is drawn as a circle into the toolbar's avatar view.
        ImageLoader.loadCircleImage(getContext(), belnelix.getHeadPhoto(), mIvMyHead);
    }

    @Override
    public void fullData(List<ProductInfo> products) {
        mAdapter.setNewData(products);
    }

    @Override
    public void gotoProdunctDetail(String url) {
        WebViewActivity.open(getContext(), url);
    }

    @Override
    public void closeRefresh() {
        // The check guards against the presenter calling back after the view bindings have been
        // cleared to null.
        if (mSwipeLayout != null)
            mSwipeLayout.setRefreshing(false);
    }

    @Override
    public void showEmptyView() {
        // Like closeRefresh, this may be called after the view is unbound, so it returns early then.
        if (mSwipeLayout == null)
            return;
        mSwipeLayout.setRefreshing(false);
        WorkListEmptyHolder holder = new WorkListEmptyHolder(getContext());
        // A new empty-state holder is inflated on each call and replaces the adapter's empty view.
        mAdapter.setEmptyView(holder.getRootView());
    }

    //监听信息变化，刷新用户信息
    @Subscribe
    public void onUserInfoRefresh(UserInfoRefreshEvent event) {
        Logger.d("QingFragment $ onUserInfoRefresh: ");
        // Only the user info is reloaded here; the product list is left as it is.
        mPresenter.loadUserInfo();
    }
}
