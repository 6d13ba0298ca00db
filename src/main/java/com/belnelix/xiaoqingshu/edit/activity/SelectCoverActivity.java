/*
 * Shows the cover templates a work can use, renders the chosen one at full size, and lets the user
 * edit, save or order with it. A SelectCoverPresenter built in initData owns the work, the cover
 * list and the selected cover. It calls back fillCoverList, fillCoverLayout, setEditable and the
 * success methods, while clicks, results and events here push changes into it through changeCover,
 * updateCover and saveCover. mCoverLite keeps the last form values, carries them across template
 * switches and is refreshed from activity results. The activity stays registered on EventBus from
 * initData to onDestroy so webEvent can apply values sent back from a web editor.
 */
package com.belnelix.xiaoqingshu.edit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity;
import com.belnelix.xiaoqingshu.base.DialogFactory;
import com.belnelix.xiaoqingshu.data.user.UserReopository;
import com.belnelix.xiaoqingshu.detail.activity.DetailActivity;
import com.belnelix.xiaoqingshu.edit.bean.cover.Cover;
import com.belnelix.xiaoqingshu.edit.bean.event.MyWorkListRefreshEvent;
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout;
import com.belnelix.xiaoqingshu.edit.bean.layout.Payload;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.Text;
import com.belnelix.xiaoqingshu.edit.bean.work.CoverLite;
import com.belnelix.xiaoqingshu.edit.callback.PhotoEditProxy;
import com.belnelix.xiaoqingshu.edit.contract.SelectCoverContract;
import com.belnelix.xiaoqingshu.edit.mediaview.CompositePictureMediaView;
import com.belnelix.xiaoqingshu.edit.mediaview.CustomImageView;
import com.belnelix.xiaoqingshu.edit.presenter.RenderingEngine;
import com.belnelix.xiaoqingshu.edit.presenter.SelectCoverPresenter;
import com.belnelix.xiaoqingshu.edit.repository.PrintConfigHolder;
import com.belnelix.xiaoqingshu.glide.ImageLoader;
import com.belnelix.xiaoqingshu.home.bean.ProductInfo;
import com.belnelix.xiaoqingshu.home.bean.v2.Work;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;
import com.belnelix.xiaoqingshu.http.upload.OttoBus;
import com.belnelix.xiaoqingshu.newedit.activity.NewWebViewActivity;
import com.belnelix.xiaoqingshu.newedit.bean.WebviewEventBean;
import com.belnelix.xiaoqingshu.utils.ResourceUtils;
import com.belnelix.xiaoqingshu.utils.TransitionHelper;
import com.belnelix.xiaoqingshu.webview.activity.WebViewActivity;

import java.net.URLEncoder;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 选择封面
 */
public class SelectCoverActivity extends BaseActivity implements SelectCoverContract.View, PhotoEditProxy {

    /**
     * Request code for the startActivityForResult launches here; onActivityResult ignores results
     * under any other code.
     */
    public static final int REQUEST_CODE = 6;

    private SelectCoverContract.Presenter mPresenter;
    /**
     * Last form values (title, author, cover image); null until a work with a cover is passed in
     * or a result comes back.
     */
    private CoverLite mCoverLite;

    FrameLayout mFlCover;
    FrameLayout mFlBoder;
    RecyclerView mRvCovers;
    ImageView mIvEditCover;

    private CoversAdapter mAdapter;

    public static void open(Context context) {
        Intent intent = new Intent(context, SelectCoverActivity.class);
        context.startActivity(intent);
    }

    /**
     * Launches for a result so the cover set in onSaveCoverSuccess comes back to the caller;
     * context must be an Activity or the cast throws ClassCastException.
     */
    public static void open(Context context, Work work) {
        Intent intent = new Intent(context, SelectCoverActivity.class);
        intent.putExtra("work", work);
        ((Activity) context).startActivityForResult(intent,REQUEST_CODE);
    }

    public static void open(Context context, Work work, View coverView ,Layout layout){
        Intent intent = new Intent(context, SelectCoverActivity.class);
        intent.putExtra("work",work);
        // 共享元素
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
                TransitionHelper.createSafeTransitionParticipants(((Activity) context), false, new Pair<>(coverView, "coverView")));
        ((Activity) context).startActivityForResult(intent,REQUEST_CODE);
    }

    /**
     * Starts with only a product id, so no work reaches the presenter and mCoverLite stays null.
     */
    public static void open(Context context, String productId) {
        Intent intent = new Intent(context, SelectCoverActivity.class);
        intent.putExtra("productId", productId);
        context.startActivity(intent);
    }

    /**
     * Passing both work and product marks the ordering path: setEditable then opens
     * CoverEditActivity once by itself, and saving first asks for confirmation in
     * showChangCoverTip.
     */
    public static void open(Context context, Work work, ProductInfo product) {
        Intent intent = new Intent(context, SelectCoverActivity.class);
        intent.putExtra("work", work);
        intent.putExtra("product", product);
        context.startActivity(intent);
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_select_cover;
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.select_cover));
        initRecyclerView();
    }

    @Override
    protected void initData(Intent intent) {
        mPresenter = new SelectCoverPresenter(this);
        Work work = (Work) intent.getSerializableExtra("work");
        if (work != null && work.getCover() != null) {
            // Cloned so that clearing the cover image in onItemClick does not alter the Work that
            // was passed in.
            mCoverLite = work.getCover().clone();
        }

        String productId = intent.getStringExtra("productId");
        ProductInfo product = (ProductInfo) intent.getSerializableExtra("product");
        // Any of the three may be null, depending on which open overload started the screen.
        mPresenter.setData(work, productId, product);
        // Registered on the greenrobot EventBus to receive webEvent; unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void webEvent(WebviewEventBean webviewEventBean){
        // Expects a JSON object with cover, author and title, and data that parses to null is
        // ignored; the values go into the selected cover's form, which is then handed back through
        // changeCover.
        JSONObject info = JSON.parseObject(webviewEventBean.getData());
        if (info == null){
            return;
        }
        String cover = info.getString("cover");
        String author =  info.getString("author");
        String title =  info.getString("title");
        Cover selectedCover = mPresenter.getSelectedCover();
        cover = cover.startsWith("http://localhost/file:///") ? cover.replace("http://localhost/file:///","") : cover;
        selectedCover.getForm().setCover(cover);
        selectedCover.getForm().setAuthor(author);
        selectedCover.getForm().setTitle(title);
        mPresenter.changeCover(selectedCover);
    }

    private void initRecyclerView() {
        mAdapter = new CoversAdapter();
        mRvCovers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvCovers.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item gets the same gap on its left and right, so two neighbours end up
                // twice that dimension apart.
                int gap = ResourceUtils.getDimen(R.dimen.cover_list_gap_h);
                outRect.set(gap, 0, gap, 0);
            }
        });
        mRvCovers.setAdapter(mAdapter);
    }

    @Override
    public void fillCoverLayout(final Layout layout) {
        // Posted so that mFlCover's height is read on a later UI-thread pass, after the views have
        // been laid out, rather than possibly being zero now.
        mFlBoder.post(new Runnable() {
            @Override
            public void run() {
                Payload payload = layout.getPayload();
                int height = mFlCover.getHeight();
                // The width comes from the cover height and the layout's scale: a height of 1000
                // and a scale of 0.7 give a width of 700.
                int width = (int) Math.ceil(payload.getScale() * height);
                ViewGroup.LayoutParams layoutParams = mFlBoder.getLayoutParams();
                // The border is shrunk from the cover size by fixed ratios, and the int casts
                // truncate: 700 by 1000 becomes 688 by 976.
                layoutParams.width = (int) (width * 2008f / 2042f);
                layoutParams.height = (int) (height * 2838f / 2906f);
                mFlBoder.requestLayout();
                RenderingEngine engine = new RenderingEngine();
                // Draws the payload into mFlCover at the computed size, with this activity as the
                // PhotoEditProxy; its three edit callbacks below are empty here.
                engine.draw(mFlCover, new int[]{width, height}, payload, SelectCoverActivity.this);
            }
        });

    }

    @Override
    public void fillCoverList(List<Cover> coverList, int selectedIndex) {
        mAdapter.setNewData(coverList);
        // Scrolls the strip so the presenter's selected index comes into view.
        mRvCovers.smoothScrollToPosition(selectedIndex);
    }

    /**
     * Makes the automatic jump into CoverEditActivity in setEditable happen at most once per
     * activity instance.
     */
    private boolean isFirstOpen = true;

    @Override
    public void setEditable(final boolean editable) {
        // Wrapped in runOnUiThread, so callers on any thread can use it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When editable is false, the edit button stops taking clicks and shows the
                // no-edit image.
                mIvEditCover.setClickable(editable);
                mIvEditCover.setImageResource(editable ? R.drawable.edit_cover: R.drawable.noedit_cover);
                 // Only on the first editable callback, and only when opened with both work and
                 // product, the cover editor opens directly on the currently selected cover.
                 if (isFirstOpen && editable){
                     if (getIntent().getSerializableExtra("product") != null
                             && getIntent().getSerializableExtra("work") != null){
                         isFirstOpen = false;
                         CoverEditActivity.open(SelectCoverActivity.this, mPresenter.getWork(),mPresenter.getSelectedCover());
                     }
                 }
            }
        });

    }

    @Override
    public void onPhotoEdit(CompositePictureMediaView pictureMediaView) {

    }

    @Override
    public void onTextEdit(Text text) {

    }

    @Override
    public void onPhotoEdit(CustomImageView imageView) {

    }

    private class CoversAdapter extends BaseQuickAdapter<Cover, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

        CoversAdapter() {
            super(R.layout.holder_select_cover_item);
            setOnItemClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder helper, Cover item) {
            // Mirrors each cover's own selected flag on its view and loads the thumbnail.
            ImageView coverView = helper.getView(R.id.iv_cover);
            coverView.setSelected(item.isSelected());
            ImageLoader.loadImage(coverView.getContext(), item.getThumbnail(), coverView);
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            Cover cover = (Cover) adapter.getItem(position);
            if (cover != null) {
                // 切换封面时带上上一次填写的表单值（不含封面图）
                if (mCoverLite != null && mCoverLite.getTitle() != null) {
                    // This clears the image on mCoverLite itself, not on a copy, so it stays null
                    // for later switches until onActivityResult replaces mCoverLite.
                    mCoverLite.setCover(null);
                    cover.updateForm(mCoverLite);
                }
            }
            mPresenter.changeCover(cover);
            // Rebinds every item so that each thumbnail re-reads its selected flag.
            notifyDataSetChanged();
        }

    }

    @Override
    public void onAddWorkSuccess(WorkInfo workInfo) {
        // Hands the current dialog to the detail screen, tells the work list through Otto to
        // refresh, then closes this screen.
        DetailActivity.open(this, workInfo, null, mDialog);
        OttoBus.getInstance().post(new MyWorkListRefreshEvent());
        finish();
    }

    @Override
    public void onSaveCoverSuccess(WorkInfo info) {
        // Posts the saved cover on EventBus and also returns it as the "cover" result;
        // super.onBackPressed is called so this class's own onBackPressed does not also post an
        // empty CoverLite.
        EventBus.getDefault().post(info.getCover());
        Intent intent = new Intent();
        intent.putExtra("cover", info.getCover());
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Leaving without saving posts a blank CoverLite on EventBus before the screen closes.
        EventBus.getDefault().post(new CoverLite());
        super.onBackPressed();
    }

    @Override
    public void order(Work work, ProductInfo product) {
        // Appends pay2 (the work id), page (the total pages) and product (the product id) to the
        // product page URI, then opens it and finishes this screen.
        Uri uri = PrintConfigHolder.getProductHtmlUri().buildUpon().appendQueryParameter("pay2", String.valueOf(work.getId()))
                .appendQueryParameter("page", String.valueOf(work.getTotalPages())).appendQueryParameter("product", product.getId())
                .build();
        WebViewActivity.open(this, uri.toString());
        finish();
    }

    /**
     * Shared by showTip and showProgressDialog; dismissProgressDialog dismisses whichever was
     * assigned last, and onAddWorkSuccess passes it on.
     */
    private MaterialDialog mDialog;

    @Override
    public void showTip() {
        mDialog = DialogFactory.createBuilder(this)
                .cancelable(true)
                .content("请完善封面信息")
                .positiveText("确定")
                .show();
    }

    @Override
    public void showProgressDialog() {
        mDialog = DialogFactory.createSaveBuilder(this).progress(true, 0).show();
    }


    @Override
    public void dismissProgressDialog() {
        mDialog.dismiss();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_edit_cover:
                // A cover labelled "custom" is edited in a web page instead of in
                // CoverEditActivity.
                if (mPresenter.getSelectedCover().getLabel().equals("custom")) {
                    String extra= "";
                    // When an author is set and the form image differs from the template
                    // thumbnail, the page is prefilled with the URL-encoded author, cover and
                    // title; otherwise it gets the local user's nickname and a default title.
                    if (mPresenter.getSelectedCover().getForm().getAuthor()!=null && !mPresenter.getSelectedCover().getForm().getCover().equals(mPresenter.getSelectedCover().getThumbnail())){
                        extra= "author="+ URLEncoder.encode(mPresenter.getSelectedCover().getForm().getAuthor())+
                                "&cover="+URLEncoder.encode(mPresenter.getSelectedCover().getForm().getCover())+
                                "&title="+URLEncoder.encode(mPresenter.getSelectedCover().getForm().getTitle());
                    }else{
                        extra="author="+ UserReopository.getInstance().getLocalUser().getUser().getBelnelix().getNickname() +"&title=我的小情书";
                    }
                    NewWebViewActivity.open(this,"https://diy.example/pages/exp/diy-cover.html#/index?"+extra);
                }else {
                    CoverEditActivity.open(SelectCoverActivity.this, mPresenter.getWork(),mPresenter.getSelectedCover());
                }
                break;
            case R.id.iv_save_cover:
                // On the product path, saving overwrites the cover before ordering, so the user
                // must confirm first.
                if (getIntent().getSerializableExtra("product") != null) {
                    showChangCoverTip();
                } else {
                    mPresenter.saveCover();
                }
                break;
        }

    }


    /**
     * Only the positive button saves; cancelling or dismissing the dialog leaves everything as it
     * was.
     */
    public void showChangCoverTip() {
        DialogFactory.createBuilder(this)
                .cancelable(true)
                .content("要覆盖当前封面数据去下单吗？")
                .positiveText("确定下单")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        mPresenter.saveCover();
                    }
                })
                .build().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data, such as a cancel, leaves the state untouched.
        if (data == null) return;
        if (requestCode == REQUEST_CODE) {
            mCoverLite = (CoverLite) data.getSerializableExtra("cover");
            // The presenter gets a clone, so later changes to mCoverLite, such as clearing its
            // image in onItemClick, do not reach it.
            mPresenter.updateCover(mCoverLite.clone());
        }
    }
}
