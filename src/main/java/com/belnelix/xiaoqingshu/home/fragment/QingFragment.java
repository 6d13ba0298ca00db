/*
 * Home tab that lists the user's works in a two-column grid with pull-to-refresh and load-more,
 * plus a banner that QingBannerBuild builds from a separately inflated header layout. initView
 * registers on the Otto bus and inflates that header. initData then creates the presenter and
 * adapter and starts the first refresh, which reloads both works and banner. The presenter calls
 * back through the QingContract.View methods. Bus events about changed works or user info trigger
 * reloads, and the bus registration is undone in onDestroyView.
 */
package com.belnelix.xiaoqingshu.home.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseFragment;
import com.belnelix.xiaoqingshu.edit.bean.event.MyWorkListRefreshEvent;
import com.belnelix.xiaoqingshu.edit.bean.event.UserInfoRefreshEvent;
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout;
import com.belnelix.xiaoqingshu.edit.repository.SelectCoverRepository;
import com.belnelix.xiaoqingshu.glide.ImageLoader;
import com.belnelix.xiaoqingshu.home.adapter.MyWorksAdapter;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;
import com.belnelix.xiaoqingshu.home.build.QingBannerBuild;
import com.belnelix.xiaoqingshu.home.callback.OnMainInteractionListener;
import com.belnelix.xiaoqingshu.home.contract.QingContract;
import com.belnelix.xiaoqingshu.home.holder.CreateTipPop;
import com.belnelix.xiaoqingshu.home.presenter.QingPresenter;
import com.belnelix.xiaoqingshu.http.upload.OttoBus;
import com.belnelix.xiaoqingshu.message.bean.BelnelixUser;
import com.belnelix.xiaoqingshu.message.bean.BelnelixUserInfo;
import com.belnelix.xiaoqingshu.utils.ResourceUtils;
import com.obbevo.baseview.bananer.BananerView;
import com.orhanobut.logger.Logger;
import com.squareup.otto.Subscribe;

import java.util.List;

public class QingFragment extends BaseFragment implements QingContract.View, BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * These four views are assigned by QingFragment_ViewBinding and set back to null on unbind.
     */
    SwipeRefreshLayout mSwipeLayout;
    RecyclerView mRecycler;
    ImageView mIvMyHead;
    TextView mTvTitle;

    private CreateTipPop mPopTip;
    private OnMainInteractionListener mListener;
    private QingContract.Presenter mPresenter;

    private MyWorksAdapter mAdapter;

    private QingBannerBuild mQingBannerBuild;

    private View mhead;

    public static QingFragment newInstance() {
        return new QingFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The drawer callback is kept only when the host implements OnMainInteractionListener;
        // otherwise mListener stays null.
        if (context instanceof OnMainInteractionListener) {
            mListener = (OnMainInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_qing;
    }


    @Override
    protected void initView() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeColors(ResourceUtils.getColor(R.color.colorAccent));
        mRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The @Subscribe methods below receive events from this call until the matching unregister
        // in onDestroyView.
        OttoBus.getInstance().register(this);
        showPopTip();

        // The header must be inflated before initData runs, because initAdapter looks up the
        // banner and indicator inside it.
        mhead = LayoutInflater.from(getContext()).inflate(R.layout.home_banner, null);
        mTvTitle.setText("我的小情书");
    }

    public void showPopTip() {
    }

    public void hidePopTip() {
        if (mPopTip != null && mPopTip.isShowing()) {
            mPopTip.dismiss();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The presenter must exist before initAdapter passes it to MyWorksAdapter. The banner
        // builder created there must exist before onRefresh calls reLoad.
        mPresenter = new QingPresenter(this);
        initAdapter();

        // The spinner is shown first, and closeRefresh hides it once data or an empty state comes
        // back.
        mSwipeLayout.setRefreshing(true);
        mPresenter.loadUserInfo();
        onRefresh();
    }

    private void initAdapter() {
        mAdapter = new MyWorksAdapter(mPresenter);
        mAdapter.setOnLoadMoreListener(this, mRecycler);
        new SelectCoverRepository();
        BananerView bananer = mhead.findViewById(R.id.bananer);
        mQingBannerBuild = new QingBannerBuild(bananer, (LinearLayout) mhead.findViewById(R.id.indicator));

        mRecycler.setAdapter(mAdapter);

        // Every cell gets the same left and right inset and a bottom gap, with no top offset.
        mRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int postion = parent.getChildAdapterPosition(view);
                int left = ResourceUtils.getDimen(R.dimen.qing_item_left);
                int top = ResourceUtils.getDimen(R.dimen.shu_product_item_top);
                int bottom = ResourceUtils.getDimen(R.dimen.qing_item_bottom);
                outRect.set(left, 0, left, bottom);
            }
        });
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_head:
                mListener.openDrawer();
                break;
        }
    }

    /**
     * Reloads the works list and fetches the banner again together.
     */
    @Override
    public void onRefresh() {
        mPresenter.loadCourseWork();
        mQingBannerBuild.reLoad();
    }

    @Override
    public void onLoadMoreRequested() {
        mPresenter.loadMore();
    }

    @Override
    public void fullToolbar(BelnelixUserInfo belnelixUserInfo) {
        final BelnelixUser user = belnelixUserInfo.getUser().getBelnelix();
        ImageLoader.loadCircleImage(getContext(), user.getHeadPhoto(), mIvMyHead);
    }

    /**
     * Adapter rows and WorkInfo entries stay index-aligned: two blank entries go at the front of
     * both lists. With 3 layouts the adapter gets 5 rows, and the first real work sits at index 2.
     * The size sample is taken before the inserts so it comes from a real layout. The caller's
     * lists are changed in place.
     */
    @Override
    public void fullData(List<WorkInfo> workInfos, List<Layout> data) {
        if (data.size() > 0) {
            // 保存一个尺寸样本到适配器
            Layout layout = data.get(0);
            mAdapter.setSize(layout);

        }
        data.add(0, new Layout());
        workInfos.add(0, new WorkInfo());
        data.add(1, new Layout());
        workInfos.add(1, new WorkInfo());
        mAdapter.setNewData(data);

        closeRefresh();

        mAdapter.setWorkInfos(workInfos);
    }

    @Override
    public void addData(List<WorkInfo> workInfos, List<Layout> data) {
        // Each appended page gets one blank entry at its front in both lists, so the two lists
        // stay aligned.
        data.add(0, new Layout());
        workInfos.add(0, new WorkInfo());
        mAdapter.addData(data);
        mAdapter.loadMoreComplete();
        mAdapter.addWorkInfos(workInfos);
    }

    @Override
    public void showEmptyView() {
        // Replaces the list with a single blank Layout, leaving the adapter exactly one row.
        closeRefresh();
        mAdapter.getData().clear();
        mAdapter.addData(new Layout());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPopTip != null && mPopTip.isShowing()) {
            mPopTip.dismiss();
        }
    }

    @Override
    public void loadMoreEnd() {
        mAdapter.loadMoreEnd(true);
    }

    @Override
    public void loadMoreFail() {
        mAdapter.loadMoreFail();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        OttoBus.getInstance().unregister(this);
    }

    @Override
    public void closeRefresh() {
        // mSwipeLayout is null once the binding is cleared, so a late call does nothing instead of
        // failing.
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
        }
    }

    /**
     * Any change to the works list triggers a full refresh of works and banner; the event position
     * is only logged.
     */
    @Subscribe
    public void onWorkListRefresh(MyWorkListRefreshEvent event) {
        Logger.d("QingFragment $ onWorkListRefresh: " + event.position);
        onRefresh();

    }

    /**
     * Reloads only the user info; the works list is left as it is.
     */
    @Subscribe
    public void onUserInfoRefresh(UserInfoRefreshEvent event) {
        Logger.d("QingFragment $ onUserInfoRefresh: ");
        mPresenter.loadUserInfo();
    }
}
