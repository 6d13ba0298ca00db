/*
 * Hosts the photo picker screen and hands every user action to a GooglePhotoPresenter built in
 * initData from the launch intent's extras. The day, month and folder adapters all share that
 * presenter. The presenter reports back through the View methods: showPhotos fills the day and
 * month grids, showFolder switches between the full grid and one folder, and setResultAndFinish
 * ends the screen with the picked photos. mShown records which adapter is on screen, and pinch
 * switching, timeline updates and refreshes all branch on it. Loading starts only through the
 * permission dispatcher, which also receives the results forwarded from
 * onRequestPermissionsResult.
 */
package com.belnelix.xiaoqingshu.photo.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity;
import com.belnelix.xiaoqingshu.photo.adapter.BaseViewAdapter;
import com.belnelix.xiaoqingshu.photo.adapter.DayViewAdapter;
import com.belnelix.xiaoqingshu.photo.adapter.MonthViewAdapter;
import com.belnelix.xiaoqingshu.photo.adapter.OtherViewAdapter;
import com.belnelix.xiaoqingshu.photo.adapter.PhotoFoldersAdapter;
import com.belnelix.xiaoqingshu.photo.bean.AlbumEntry;
import com.belnelix.xiaoqingshu.photo.bean.GalleryBuilder;
import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry;
import com.belnelix.xiaoqingshu.photo.callback.OnEditItemClickListener;
import com.belnelix.xiaoqingshu.photo.contract.GooglePhotoContract;
import com.belnelix.xiaoqingshu.photo.presenter.GooglePhotoPresenter;
import com.belnelix.xiaoqingshu.utils.UIUtils;
import com.belnelix.xiaoqingshu.view.DrawableTextView;
import com.belnelix.xiaoqingshu.view.PhotoListLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * The photo picker (opened through GalleryBuilder): the device's photos by day or, after a pinch,
 * by month, or one folder picked from the bottom sheet. "完成" returns the picked photos, with
 * their compressed copies, as the serializable list "photos".
 */
public class GooglePhotoActivity extends BaseActivity implements GooglePhotoContract.View {

    PhotoListLayout mFlContainer;
    DrawableTextView mDtvPhotoDir;
    TextView mDtvFinish;
    TextView mTvSelectSize;
    RecyclerView mRvFiledir;
    LinearLayout mDesignBottomSheet;
    MaterialProgressBar mProgress;
    LinearLayout mLlFinish;

    private GooglePhotoContract.Presenter mPresenter;
    private final DayViewAdapter mDayAdapter = new DayViewAdapter();
    private final MonthViewAdapter mMonthAdapter = new MonthViewAdapter();
    private final OtherViewAdapter mFolderAdapter = new OtherViewAdapter();
    private final PhotoFoldersAdapter mFoldersAdapter = new PhotoFoldersAdapter();
    /**
     * The adapter currently set on mFlContainer; it stays null until show first runs, which is why
     * refreshPhotos checks it.
     */
    private BaseViewAdapter<?> mShown;
    private BottomSheetBehavior<LinearLayout> mSheet;
    /**
     * Read from the CLOSE_ANIM extra; it pairs with GalleryBuilder.start, which drops the enter
     * animation under the same flag, while finish drops the exit one.
     */
    private boolean mCloseAnim;

    @Override
    protected int bindLayout() {
        return R.layout.activity_google_photo;
    }

    @Override
    protected void initView() {
        hideToolbar();
        // The sheet is made hideable before it is put in STATE_HIDDEN, since BottomSheetBehavior
        // only takes the hidden state when hideable, so the folder list starts out of sight.
        mSheet = BottomSheetBehavior.from(mDesignBottomSheet);
        mSheet.setHideable(true);
        mSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        mRvFiledir.setLayoutManager(new LinearLayoutManager(this));
        mFoldersAdapter.setOnItemClickListener(new OnEditItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The sheet closes first, then the presenter switches to the folder at this row of
                // mFoldersAdapter and answers through showFolder.
                mSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                mPresenter.selectFolder(position);
            }
        });
        mRvFiledir.setAdapter(mFoldersAdapter);
        mFlContainer.setOnScaleListener(new PhotoListLayout.OnScaleListener() {
            @Override
            public void onScale(boolean zoomIn) {
                // Zooming in from the month grid gives the 4-column day grid, and zooming out from
                // the day grid gives the 6-column month grid; while a folder is shown neither
                // branch matches, so pinches do nothing.
                if (zoomIn && mShown == mMonthAdapter) {
                    show(mDayAdapter, 4);
                } else if (!zoomIn && mShown == mDayAdapter) {
                    show(mMonthAdapter, 6);
                }
            }
        });
    }

    @Override
    protected void initData(Intent intent) {
        // Absent extras fall back to TYPE 0, MIN 1, MAX 0 and both checks off; absent list extras
        // reach the presenter as null.
        mCloseAnim = intent.getBooleanExtra(GalleryBuilder.CLOSE_ANIM, false);
        mPresenter = new GooglePhotoPresenter(this, this,
                intent.getIntExtra(GalleryBuilder.TYPE, 0),
                intent.getIntExtra(GalleryBuilder.MIN, 1),
                intent.getIntExtra(GalleryBuilder.MAX, 0),
                intent.getBooleanExtra(GalleryBuilder.CHECK_SIZE, false),
                intent.getBooleanExtra(GalleryBuilder.CHECK_RATIO, false),
                intent.getStringExtra(GalleryBuilder.TO_IMAGE),
                intent.getStringArrayListExtra(GalleryBuilder.USED_COMPRESS),
                intent.getStringArrayListExtra(GalleryBuilder.USED_PATHS));
        // Each grid gets the presenter so its bound photos can ask about selection, use and fit.
        mDayAdapter.setPresenter(mPresenter);
        mMonthAdapter.setPresenter(mPresenter);
        mFolderAdapter.setPresenter(mPresenter);
        // Loading is started through the dispatcher rather than by calling startLoad directly.
        GooglePhotoActivityPermissionsDispatcher.startLoadWithCheck(this);
    }

    void startLoad() {
        mPresenter.loadPhotos();
    }

    void onReadExternalStorageDenied() {
        UIUtils.showToast("没有读取相册的权限");
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GooglePhotoActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.dtv_photo_dir:
                // Any visible or moving state hides the sheet; only a hidden sheet is expanded.
                mSheet.setState(mSheet.getState() == BottomSheetBehavior.STATE_HIDDEN
                        ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_HIDDEN);
                break;
            case R.id.ll_finish:
                mPresenter.finishSelect();
                break;
        }
    }

    private void show(BaseViewAdapter<?> adapter, int spanCount) {
        mShown = adapter;
        mFlContainer.setAdapter(adapter, spanCount);
        // The month adapter's initOther runs again on every switch to it, beyond the call made in
        // setData.
        if (adapter == mMonthAdapter) {
            mMonthAdapter.initOther();
        }
    }

    @Override
    public void showPhotos(List<String> dayTitles, List<List<PhotoEntry>> days,
                           List<String> monthTitles, List<List<PhotoEntry>> months) {
        mDayAdapter.setData(dayTitles, days);
        mMonthAdapter.setData(monthTitles, months);
        // Both grids are filled before one is shown, and the day grid is the default view.
        show(mDayAdapter, 4);
    }

    @Override
    public void showFolders(List<AlbumEntry> folders) {
        mFoldersAdapter.setData(folders);
    }

    @Override
    public void showFolder(AlbumEntry folder) {
        mDtvPhotoDir.setText(folder.getName());
        // A folder without a bucket id returns to the full day grid; any other folder becomes a
        // single section titled with its name.
        if (folder.getBucketId() == null) {
            show(mDayAdapter, 4);
        } else {
            mFolderAdapter.setData(Collections.singletonList(folder.getName()),
                    Collections.singletonList(folder.getPhotos()));
            show(mFolderAdapter, 4);
        }
    }

    @Override
    public void setTimelineData(List<Float> points, List<String> titles) {
        // Timeline data is applied only while the month grid is shown; calls in the day or folder
        // view are dropped.
        if (mShown == mMonthAdapter) {
            mFlContainer.setTimeline(points, titles);
        }
    }

    @Override
    public void scrollToPhoto(PhotoEntry entry) {
        mFlContainer.scrollToPhoto(entry);
    }

    @Override
    public void setSelectSize(int size, int max) {
        // Integer.MAX_VALUE means no limit: 3 picked shows "3", but with max 9 it shows "3/9".
        mTvSelectSize.setText(max == Integer.MAX_VALUE ? String.valueOf(size) : size + "/" + max);
    }

    @Override
    public void refreshPhotos() {
        if (mShown != null) {
            mShown.notifyDataSetChanged();
        }
    }

    @Override
    public void showMessage(String message) {
        UIUtils.showToast(message);
    }

    @Override
    public void setResultAndFinish(ArrayList<PhotoEntry> photos) {
        // The list travels as a Serializable extra under "photos", the key GalleryBuilder's
        // callers read.
        setResult(RESULT_OK, new Intent().putExtra("photos", photos));
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition is called right after super.finish so the exit animation is
        // dropped.
        if (mCloseAnim) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void showProgressDialog() {
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissProgressDialog() {
        mProgress.setVisibility(View.GONE);
    }
}
