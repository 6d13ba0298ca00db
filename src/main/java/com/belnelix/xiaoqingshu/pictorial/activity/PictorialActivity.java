/*
 * Collects exactly 20 photos for a pictorial order and shows them in a four-column grid. On start
 * it restores a saved draft stored under "pictorial_photos" and asks whether to continue;
 * otherwise it opens the gallery picker. The presenter owns the photo list and calls back into
 * this view to update the order button, tip image, list and dialogs. Tapping a cell opens
 * PhotoViewActivity, whose edited list returns through onActivityResult. OttoBus registration in
 * initView is paired with unregistering in onDestroy, and onPhotoBack keeps mCurrentIndex in step
 * with the viewer for the shared-element exit mapping.
 */
package com.belnelix.xiaoqingshu.pictorial.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.SharedElementCallback;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity;
import com.belnelix.xiaoqingshu.base.DialogFactory;
import com.belnelix.xiaoqingshu.base.OnItemClickListener;
import com.belnelix.xiaoqingshu.db.BaseModuleClient;
import com.belnelix.xiaoqingshu.edit.bean.event.PhotoBackEvent;
import com.belnelix.xiaoqingshu.edit.repository.PrintConfigHolder;
import com.belnelix.xiaoqingshu.http.upload.OttoBus;
import com.belnelix.xiaoqingshu.photo.bean.GalleryBuilder;
import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry;
import com.belnelix.xiaoqingshu.pictorial.adapter.PhotosAdapter;
import com.belnelix.xiaoqingshu.pictorial.bean.PhotoEntryList;
import com.belnelix.xiaoqingshu.pictorial.contract.PictorialContract;
import com.belnelix.xiaoqingshu.pictorial.presenter.PictorialPresenter;
import com.belnelix.xiaoqingshu.utils.Format;
import com.belnelix.xiaoqingshu.utils.UIUtils;
import com.belnelix.xiaoqingshu.view.ProgressBtn;
import com.belnelix.xiaoqingshu.webview.activity.WebViewActivity;
import com.orhanobut.logger.Logger;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PictorialActivity extends BaseActivity implements PictorialContract.View {

    ImageView mIvTip;
    RecyclerView mRvPhotos;
    ProgressBtn mPbOrder;
    TextView mTvNeedPhotos;
    private PhotosAdapter mAdapter;
    private PictorialContract.Presenter mPresenter;
    /**
     * Grid child index used as the shared-element view. It is set on tap and updated by
     * onPhotoBack.
     */
    private int mCurrentIndex;
    /**
     * Holds whichever dialog was shown last, including the plain notice and continue dialogs, not
     * only progress ones.
     */
    private MaterialDialog mProgressDialog;


    public static void open(Context context, String productId) {
        Intent intent = new Intent(context, PictorialActivity.class);
        // The key must match the one read back in initData.
        intent.putExtra("prodcutId", productId);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.pick_pictroial_photos));
        initPhotosList();
        setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                super.onMapSharedElements(names, sharedElements);
                // Maps the transition name to the grid child at mCurrentIndex, so the return
                // animation targets the cell the viewer closed on.
                sharedElements.put(getString(R.string.photo_transition_name), mRvPhotos.getChildAt(mCurrentIndex));
            }
        });
        OttoBus.getInstance().register(this);
    }

    private void initPhotosList() {
        mRvPhotos.setLayoutManager(new GridLayoutManager(this, 4));
        mAdapter = new PhotosAdapter();
        mRvPhotos.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mCurrentIndex = position;
                PhotoViewActivity.open(PictorialActivity.this, mPresenter.getPhotos(), position, view);
            }
        });
    }

    @Override
    protected void initData(Intent intent) {
        mPresenter = new PictorialPresenter(this);
        mAdapter.setPresenter(mPresenter);
        PhotoEntryList entryList = BaseModuleClient.getInstance().query("pictorial_photos", PhotoEntryList.class);
        List<PhotoEntry> entries = new ArrayList<>();
        if (entryList == null || Format.isEmpty(entryList.photos)) {
            // No saved draft: the picker is asked for 1 to 20 photos, and entries stays empty so
            // the grid starts blank until results arrive.
            GalleryBuilder.from(this)
                    .type(11)
                    .minPickPhoto(1)
                    .maxPickPhoto(20)
                    .closeAinm()
                    .checkSize()
                    .checkRatio()
                    .start();
        } else {
            entries = entryList.photos;
            // With a draft, its photos fill the grid at once. The dialog can still discard them
            // through fullData(null).
            showContinueDialog();
        }
        String productId = intent.getStringExtra("prodcutId");
        mPresenter.setProdcutId(productId);
        fullData(entries);
    }

    private void fullData(List<PhotoEntry> photos) {
        // Turns null into an empty list, so the presenter and adapter never hold null; the discard
        // button depends on this.
        if (photos == null) {
            photos = new ArrayList<>();
        }
        // Presenter and adapter get the same list instance, so the presenter's changes show after
        // a refresh.
        mPresenter.setPhotos(photos);
        mAdapter.setPhotos(photos);
        setTip();
    }

    @Override
    protected void onDestroy() {
        OttoBus.getInstance().unregister(this);
        super.onDestroy();
    }


    @Override
    public void checkBtnStatus(int count) {
        // Only a count of exactly 20 makes the order button clickable. Progress uses integer math:
        // 7 photos give 7*100/20 = 35, and the label asks for 13 more.
        boolean isMax = count == 20;
        mPbOrder.setProgress(count * 100 / 20);
        mPbOrder.setClickable(isMax);
        mTvNeedPhotos.setText(String.format(getString(R.string.pictroial_need_photo), 20 - count));
        UIUtils.setVisibility(mTvNeedPhotos, isMax ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void refreshList() {
        // Refreshes the first 20 rows, the most photos the picker allows.
        mAdapter.notifyItemRangeChanged(0, 20);
        setTip();
    }

    private void setTip() {
        // Cover mode takes priority. Otherwise an empty list shows pick_20_photos and a non-empty
        // one shows click_see_del.
        mIvTip.setImageResource(mPresenter.isCoverMode() ? R.drawable.set_vertical_cover
                : Format.isEmpty(mPresenter.getPhotos()) ? R.drawable.pick_20_photos : R.drawable.click_see_del);
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_pictorial;
    }

    @Override
    public void toConfirmOrder(String orderId) {
        // Appends pay=1 to the product page address before opening it with the order id.
        String url = PrintConfigHolder.getProductHtmlUri().buildUpon()
                .appendQueryParameter("pay", String.valueOf(1))
                .build()
                .toString();
        WebViewActivity.pictorialOrder(this, url, orderId);
    }

    @Override
    public void showNoCoverSuit() {
        mProgressDialog = DialogFactory.createBuilder(this)
                .content("当前没有竖图，请添加一张竖图设为封面。")
                .positiveText("我知道了")
                .show();
    }

    public void showContinueDialog() {
        // The positive button only closes the dialog and keeps the draft; the negative button
        // empties the list.
        mProgressDialog = DialogFactory.createBuilder(this)
                .content("您上次的操作还没有完成，想要继续编辑吗？")
                .positiveText("继续编辑")
                .negativeText("放弃")
                .negativeColorRes(R.color.dialog_negative_text)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        fullData(null);
                    }
                })
                .show();
    }

    @Override
    public void showProgressDialog(int max) {
        // Determinate dialog with the given maximum. incrementProgress and progress assume it is
        // the current mProgressDialog.
        mProgressDialog = DialogFactory.createUploadBuilder(this)
                .progress(false, max, true)
                .show();
    }

    @Override
    public void incrementProgress() {
        mProgressDialog.incrementProgress(1);
    }

    @Override
    public void progress(int progress) {
        mProgressDialog.setProgress(progress);
    }

    @Override
    public void showProgressDialog() {
        mProgressDialog = DialogFactory.createProcessBuilder(this)
                .progress(true, 0)
                .show();
    }

    @Override
    public void dismissProgressDialog() {
        // Must follow a show call; a second dismiss in a row would hit null.
        mProgressDialog.dismiss();
        mProgressDialog = null;
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_set_cover:
                mPresenter.setCoverMode(!mPresenter.isCoverMode());
                break;
            case R.id.pb_order:
                mPresenter.toOrder();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored; resultCode is not checked.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case PhotoViewActivity.REQUEST_CODE:
                // The viewer's list replaces the current one, which carries over its deletions.
                fullData((List<PhotoEntry>) data.getSerializableExtra("photos"));
                break;
            case 11:
                List<PhotoEntry> photoEntries = (List<PhotoEntry>) data.getSerializableExtra("photos");
                if (!Format.isEmpty(photoEntries)) {
                    // Request code 11 delivers new photos that are appended, and an empty result
                    // changes nothing.
                    mPresenter.addPhotos(photoEntries);
                    refreshList();
                }
                break;
        }
    }

    @Subscribe
    public void onPhotoBack(PhotoBackEvent event) {
        Logger.d("PictorialActivity $ onPhotoBack: " + event.position);
        // The viewer posts this just before it closes, so the exit mapping uses the page that was
        // showing.
        mCurrentIndex = event.position;
    }

}
