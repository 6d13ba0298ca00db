/*
 * Hosts the page editor, opened either to edit an existing page of a work or to build a new page
 * from picked photos. The mode extra written by the static open methods decides whether initData
 * calls the presenter's startEdit or startAdd. The presenter owns the page and calls back into
 * this view to set the title date, draw or switch the layout, show dialogs and launch photo or
 * text editing. Results from those child screens come back through onActivityResult into the
 * presenter. On back, the page goes to the caller as an edit result, a delete result or no result,
 * depending on mode and on whether it changed or is empty.
 */
package com.belnelix.xiaoqingshu.edit.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bigkoo.pickerview.TimePickerView;
import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity;
import com.belnelix.xiaoqingshu.base.DialogFactory;
import com.belnelix.xiaoqingshu.detail.presenter.SwitchLayoutPresenter;
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.Text;
import com.belnelix.xiaoqingshu.edit.callback.PageMoreSheetClickListener;
import com.belnelix.xiaoqingshu.edit.callback.PhotoEditProxy;
import com.belnelix.xiaoqingshu.edit.contract.PageEditContract;
import com.belnelix.xiaoqingshu.edit.holder.PageMoreDialog;
import com.belnelix.xiaoqingshu.edit.holder.PageShareDialog;
import com.belnelix.xiaoqingshu.edit.mediaview.CompositePictureMediaView;
import com.belnelix.xiaoqingshu.edit.mediaview.CustomImageView;
import com.belnelix.xiaoqingshu.edit.presenter.PageEditPresenter;
import com.belnelix.xiaoqingshu.edit.presenter.RenderingEngine;
import com.belnelix.xiaoqingshu.home.bean.v2.Page;
import com.belnelix.xiaoqingshu.home.bean.v2.Photo;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;
import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry;
import com.belnelix.xiaoqingshu.share.bean.ShareInfo;
import com.belnelix.xiaoqingshu.utils.DateUtil;
import com.belnelix.xiaoqingshu.utils.ResourceUtils;
import com.belnelix.xiaoqingshu.view.DrawableTextView;
import com.belnelix.xiaoqingshu.view.PageContainerView;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PageEditActivity extends BaseActivity implements PageEditContract.View,
        PhotoEditProxy {
    /**
     * 页面编辑界面
     * 可以新建或者编辑
     */
    public static final int REQUEST_CODE_EDIT    = 1;
    /**
     * These codes share one numbering space with the caller's onActivityResult: RESULT_CODE_EDIT
     * carries the page and its position back, and RESULT_CODE_DELETE carries only the position.
     */
    public static final int REQUEST_CODE_ADD     = 3;
    public static final int RESULT_CODE_EDIT     = 4;
    public static final int RESULT_CODE_DELETE   = 5;
    public static final int REQUEST_CODE_INSERT  = 7;
    
    /**
     * Values of the mode extra. When the extra is missing, initData leaves mMode at 0, so neither
     * branch runs and the presenter is never started.
     */
    private static final int MODE_EDIT = 1;
    private static final int MODE_ADD  = 2;

    @BindView(R.id.fl_content)
    FrameLayout          mFlContent;
    @BindView(R.id.fl_page)
    PageContainerView mFlPage;

    private PageEditContract.Presenter mPresenter;
    private SwitchLayoutPresenter      mSwitchLayoutPresenter;
    private TimePickerView             mTimePicker;
    private MaterialDialog             mDialog;
    private int                        mMode;
    private PageShareDialog            mPageShareDialog;
    private PageMoreDialog             mPageMoreDialog;

    /**
     * Edit entry point: compresses the page's image paths before the page is serialised into the
     * intent. It also passes the position, so the result tells the caller which page to replace or
     * delete. It launches NewPageEditActivity for result with REQUEST_CODE_EDIT.
     */
    public static void open(Activity activity, WorkInfo work, int position, Page page, Layout
            layout) {
        page.setImagesCompressedPath();
        Intent intent = new Intent(activity, NewPageEditActivity.class);
        intent.putExtra("work", work);
        intent.putExtra("position", position);
        intent.putExtra("layout", layout);
        intent.putExtra("page", page);
        intent.putExtra("mode", MODE_EDIT);
        activity.startActivityForResult(intent, REQUEST_CODE_EDIT);
    }

    /**
     * Add entry point: no position or page is sent, so deletePage later reads -1 and sets no
     * result. The caller chooses the request code, and the list is cast to Serializable, so it
     * must be a serializable List implementation.
     */
    public static void open(Activity activity, WorkInfo work, List<PhotoEntry> photoList, int
            request_code) {
        Intent intent = new Intent(activity, NewPageEditActivity.class);
        intent.putExtra("work", work);
        intent.putExtra("photos", (Serializable) photoList);
        intent.putExtra("mode", MODE_ADD);
        activity.startActivityForResult(intent, request_code);
    }

    @Override
    public void getImgageSize(List<Photo> photoList) {

    }

    @Override
    protected void customTitle(DrawableTextView titleView, DrawableTextView timeView, DrawableTextView moreView) {
        // Applies the condensed asset font to the date view only when a typeface came back.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/futura-condensed.ttf");
        if (typeface != null) {
            timeView.setTypeface(typeface);
        }
        timeView.setDrawableRight(R.drawable.edit_page_time);
        timeView.setDrawableRightSize(15, 14);
        timeView.setDrawablePadding(6);
        moreView.setDrawableRight(R.drawable.more_dark);
        moreView.setDrawableRightSize(24, 6);
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_page_edit;
    }

    @Override
    protected void initView() {
        mPageShareDialog = new PageShareDialog(this);
        mPageMoreDialog = new PageMoreDialog(this);
        // More-sheet actions: share renders the current page to a bitmap, and delete asks for
        // confirmation before dropping the page.
        mPageMoreDialog.setSheetClickListener(new PageMoreSheetClickListener() {
            @Override
            public void onShareClick() {
                showMoreSheetDialog();
            }

            @Override
            public void onDeleteClick() {
                deleteCurrentPage();
            }

            @Override
            public void setNullTime() {

            }
        });
    }

    @Override
    protected void initData(Intent intent) {
        // The presenter must exist before mFlPage receives it and before the mode branch calls
        // startEdit or startAdd, since those call back into this view.
        mPresenter = new PageEditPresenter(this);
        mSwitchLayoutPresenter = new SwitchLayoutPresenter(mFlContent);
        mFlPage.setPresenter(mPresenter);
        mMode = intent.getIntExtra("mode", 0);
        switch (mMode) {
        case MODE_EDIT:
            initEditData(intent);
            break;
        case MODE_ADD:
            initAddData(intent);
            break;
        }
    }

    /**
     * Reads the three extras written by the edit open method and hands them to the presenter.
     */
    private void initEditData(Intent intent) {
        WorkInfo work = (WorkInfo) intent.getSerializableExtra
                ("work");
        Layout layout = (Layout) intent.getSerializableExtra("layout");
        Page page = (Page) intent.getSerializableExtra
                ("page");
        mPresenter.startEdit(work, page, layout);
    }

    /**
     * Add mode replaces the back arrow with a finish label, because leaving returns the new page
     * whenever it has content.
     */
    private void initAddData(Intent intent) {
        WorkInfo work = (WorkInfo) intent.getSerializableExtra
                ("work");
        List<PhotoEntry> photoEntryList = (List<PhotoEntry>) intent.getSerializableExtra("photos");
        setBack(getString(R.string.finish));
        removeBackArrow();
        mPresenter.startAdd(work, photoEntryList);
    }

    /**
     * mTimePicker stays null until this runs, so the title click that shows the picker depends on
     * the presenter having called this first.
     */
    @Override
    public void setTitleData(Page page) {
        initTimePicker(page.getDateTag());
        setTitle(page.getDateTagString());
    }

    @Override
    public void gotoPhotoEdit(int workId, List<Photo> photoList, int
            position, View view) {
        NewPhotoEditActivity.open(this, workId, photoList, position, view);
    }

    @Override
    public void gotoPhotoEdit(int workId, Page page, int position, View view) {

    }

    @Override
    public void gotoTextEdit(WorkInfo work, Layout layout) {
        TextEditActivity.open(this, work, layout, TextEditActivity.TEXT_EDIT);
    }

    /**
     * Drawing is posted so it runs after layout, when mFlContent has a real height. Width comes
     * from height times the payload scale, rounded up: height 1000 with scale 0.75 gives width
     * 750, while scale 0.7501 gives 751.
     */
    @Override
    public void drawPage(final Layout layout) {
        mFlContent.post(new Runnable() {
            @Override
            public void run() {
                int height = mFlContent.getHeight();
                int width = (int) Math.ceil(height * layout.getPayload()
                        .getScale());
                RenderingEngine engine = new RenderingEngine();
                engine.draw(mFlContent, new int[]{width, height},
                        layout.getPayload(), PageEditActivity.this);
            }
        });
    }

    @Override
    public void switchLayout(Layout layout) {
        mSwitchLayoutPresenter.switchLayout(layout);
    }

    /**
     * Each dialog replaces mDialog. The finishing check avoids showing a dialog on a window that
     * is closing.
     */
    @Override
    public void showMessageDialog(String msg) {
        if (!isFinishing()) {
            mDialog = DialogFactory.createBuilder(PageEditActivity.this)
                    .cancelable(true)
                    .content(msg)
                    .positiveText(getString(R.string.i_know))
                    .show();
        }
    }

    @Override
    public void showProgressDialog(int max) {
        if (!isFinishing()) {
            mDialog = DialogFactory.createUploadBuilder(PageEditActivity.this)
                    .progress(false, max, true)
                    .show();
        }
    }

    /**
     * Expects the determinate dialog from showProgressDialog(int) to be current. Each call
     * advances it by one, so max should equal the number of steps reported.
     */
    @Override
    public void incrementProgress() {
        if (!isFinishing()) {
            mDialog.incrementProgress(1);
        }
    }

    /**
     * This indeterminate variant has no finishing check. dismissProgressDialog dismisses whichever
     * dialog mDialog held last.
     */
    @Override
    public void showProgressDialog() {
        mDialog = DialogFactory.createProcessBuilder(PageEditActivity.this)
                .progress(true, 0)
                .show();
    }

    @Override
    public void dismissProgressDialog() {
        mDialog.dismiss();
    }


    /**
     * Photo taps on a composite media view go to the presenter, which decides whether to call
     * gotoPhotoEdit.
     */
    @Override
    public void onPhotoEdit(CompositePictureMediaView mediaView) {
        mPresenter.preGotoPhotoEdit(mediaView);
    }

    @Override
    public void onPhotoEdit(CustomImageView mediaView) {

    }

    @Override
    public void onTextEdit(Text text) {
        mPresenter.preGotoTextEdit();
    }

    /**
     * One handler serves the four toolbar views bound in the view binding. The title opens the
     * date picker anchored on the title view.
     */
    @OnClick({R.id.iv_add_text, R.id.tv_add_photo, R.id.tv_title, R.id.tv_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
        case R.id.iv_add_text:
            mPresenter.preGotoTextEdit();
            break;
        case R.id.tv_add_photo:
            mPresenter.checkAddPhoto();
            break;
        case R.id.tv_title:
            mTimePicker.show(mTvTitle);
            break;
        case R.id.tv_more:
            mPageMoreDialog.show();
            break;
        }
    }

    /**
     * Add mode returns a non-empty page as an edit result and drops an empty one. Edit mode leaves
     * an unchanged page without a result, treats a changed page that became empty as a delete, and
     * returns any other changed page. With mode 0 neither branch runs, so back does not close the
     * screen.
     */
    @Override
    public void onBackPressed() {
        Page page = mPresenter.getPage();
        if (mMode == MODE_ADD) {
            if (!page.isEmpty()) {
                setReslt(mPresenter.getPage());
            } else {
                super.onBackPressed();
            }
        } else if (mMode == MODE_EDIT) {
            if (mPresenter.pageModified()) {
                if (page.isEmpty()) {
                    deletePage();
                } else {
                    setReslt(page);
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * A null intent, as from a child screen closed without data, ends here. Request code 1, the
     * value of REQUEST_CODE_EDIT, carries edited photos; TEXT_EDIT carries the new text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent
            data) {
        if (data == null) {
            return;
        }
        switch (requestCode) {
        case 1:
            List<Photo> list = (List<Photo>) data
                    .getSerializableExtra("photos");
            mPresenter.applyPhotoEdit(list);
            break;
        case TextEditActivity.TEXT_EDIT:
            String text = data.getStringExtra("text");
            mPresenter.updateText(text);
            break;
        }
    }

    /**
     * Returns the page with the position received at open time, defaulting to 0 when none was
     * passed, as in add mode, and then closes.
     */
    private void setReslt(Page page) {
        Intent intent = new Intent();
        intent.putExtra("position", getIntent().getIntExtra("position", 0));
        intent.putExtra("page", page);
        setResult(RESULT_CODE_EDIT, intent);
        finish();
    }

    private void deleteCurrentPage() {
        DialogFactory.createBuilder(this)
                .cancelable(true)
                .content("确定要删除本页图文？")
                .positiveText("删除")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog,
            DialogAction which) {
                        deletePage();
                    }
                })
                .negativeText("留下")
                .negativeColorRes(R.color.dialog_negative_text)
                .show();
    }

    /**
     * Without a position, as in add mode, no result is set, so the caller sees the default
     * canceled result.
     */
    private void deletePage() {
        int index = getIntent().getIntExtra("position", -1);
        if (index >= 0) {
            Intent data = new Intent();
            data.putExtra("position", index);
            setResult(RESULT_CODE_DELETE, data);
        }
        finish();
    }

    /**
     * Turning the drawing cache on makes getDrawingCache return a bitmap of the page content,
     * which becomes the share image.
     */
    private void showMoreSheetDialog() {
        mFlContent.setDrawingCacheEnabled(true);
        mFlContent.buildDrawingCache();
        mPageShareDialog.setShareInfo(new ShareInfo(mFlContent
                .getDrawingCache()));
        mPageShareDialog.show();
    }

    /**
     * The date tag is in seconds and is scaled to milliseconds, so a tag of 86400 lands one day
     * after the epoch. The range bounds come from fresh Calendar instances and keep the current
     * time of day, but only year, month and day are shown.
     */
    private void initTimePicker(long time) {
        Calendar currentDate = Calendar.getInstance();
        // time 以秒为单位
        currentDate.setTimeInMillis(time * 1000);
        Calendar earliest = Calendar.getInstance();
        earliest.set(1970, 0, 1);
        Calendar latest = Calendar.getInstance();
        latest.set(2118, 0, 1);
        mTimePicker = new TimePickerView.Builder(this, new TimePickerView
                .OnTimeSelectListener() {
            // A picked date is written both to the clicked title view and to the presenter's page.
            @Override
            public void onTimeSelect(Date date, View v) {
                ((TextView) v).setText(DateUtil.getFormateDate2(date));
                mPresenter.setDateTag(date);
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setCancelColor(ResourceUtils.getColor(R.color.colorAccent))
                .setSubmitColor(ResourceUtils.getColor(R.color.colorAccent))
                .setContentSize(21)
                .setDate(currentDate)
                .setRangDate(earliest, latest)
                .setBackgroundId(ResourceUtils.getColor(R.color.picker_bg))//设置外部背景色
                .setDecorView(null)
                .build();
    }

}
