/*
 * Screen for editing a work's cover. It shows and collects the image, title, subtitle, author and
 * date that the cover's rule allows, while a CoverEditPresenter holds the CoverLite data and saves
 * it. The work and cover arrive as intent extras and are handed to the presenter in initData.
 * fullData, called through the View contract, fills each field and hides the rows whose rule item
 * is null. Text fields are edited in a SheetBuilder sheet, the image goes through the gallery and
 * then UCrop, and the date comes from a picker. All results come back through onActivityResult,
 * and on save success the new cover is returned to the caller.
 */
package com.belnelix.xiaoqingshu.edit.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bigkoo.pickerview.TimePickerView;
import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity;
import com.belnelix.xiaoqingshu.base.DialogFactory;
import com.belnelix.xiaoqingshu.edit.bean.cover.Cover;
import com.belnelix.xiaoqingshu.edit.bean.cover.RuleItem;
import com.belnelix.xiaoqingshu.edit.bean.work.CoverLite;
import com.belnelix.xiaoqingshu.edit.builder.SheetBuilder;
import com.belnelix.xiaoqingshu.edit.contract.CoverEditContract;
import com.belnelix.xiaoqingshu.edit.presenter.CoverEditPresenter;
import com.belnelix.xiaoqingshu.glide.ImageLoader;
import com.belnelix.xiaoqingshu.home.bean.v2.Work;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;
import com.belnelix.xiaoqingshu.photo.bean.GalleryBuilder;
import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry;
import com.belnelix.xiaoqingshu.utils.BitmapUtils;
import com.belnelix.xiaoqingshu.utils.DateUtil;
import com.belnelix.xiaoqingshu.utils.FilePathUtils;
import com.belnelix.xiaoqingshu.utils.ResourceUtils;
import com.belnelix.xiaoqingshu.utils.UIUtils;
import com.belnelix.xiaoqingshu.view.PreTitlesView;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

public class CoverEditActivity extends BaseActivity implements CoverEditContract.View {

    /**
     * Request code that open starts this screen with. Callers match it to read EXTRA_COVER from
     * the result.
     */
    public static final int REQUEST_CODE = 6;

    /**
     * Keys of the serializable extras read in initData and written in onSaveCoverSuccess. open
     * uses the same literal values.
     */
    public static final String EXTRA_WORK = "work";
    public static final String EXTRA_COVER = "cover";

    @BindView(R.id.ll_title)
    LinearLayout mLlTitle;
    @BindView(R.id.ll_cover)
    LinearLayout mLlCover;
    @BindView(R.id.ll_subtitle)
    LinearLayout mLlSubtitle;
    @BindView(R.id.ll_author)
    LinearLayout mLlAuthor;
    @BindView(R.id.ll_date)
    LinearLayout mLlDate;
    @BindView(R.id.ll_pre_titles)
    LinearLayout mLlPreTitles;
    @BindView(R.id.iv_cover)
    ImageView mIvCover;
    @BindView(R.id.tv_main_title)
    TextView mTvMainTitle;
    @BindView(R.id.tv_sub_title)
    TextView mTvSubTitle;
    @BindView(R.id.tv_author)
    TextView mTvAuthor;
    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.ptv_titles)
    PreTitlesView mPtvTitles;

    private CoverEditContract.Presenter mPresenter;

    /**
     * Text colour for placeholder text shown while a field is empty. inputColor is used once a
     * value is set.
     */
    private int defaultColor = ResourceUtils.getColor(R.color.cover_edit_text);
    private int inputColor = ResourceUtils.getColor(R.color.cover_input_text);
    /**
     * Holds whichever dialog was shown last, the tip or the save progress. dismissProgressDialog
     * dismisses whatever this refers to, so it needs a dialog shown first.
     */
    private MaterialDialog mDialog;
    private TimePickerView mTimePicker;

    public static void open(Activity activity, Work work, Cover cover) {
        Intent intent = new Intent(activity, CoverEditActivity.class);
        intent.putExtra("work", work);
        intent.putExtra("cover", cover);
        // Started for result so the caller can receive the saved cover that onSaveCoverSuccess
        // puts in the result intent.
        activity.startActivityForResult(intent, REQUEST_CODE, CoverEditActivity.getTransitionBundle(activity));
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_cover_edit;
    }

    @Override
    protected void initView() {

        // The left action reads as cancel with no arrow, and the right action saves through the
        // presenter.
        bottomStyle();
        setBack(getString(R.string.cancle));
        removeBackArrow();

        setMoreText(getString(R.string.save));
        setMoreAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.editFinish();
            }
        });

        // The picker is built once here and reused for every date click.
        initTimePicker();

        mTvTip.setText(Html.fromHtml(getResources().getString(R.string.pre_tites_tip)));

        // Picking a preset pair fills both the main title and the subtitle, and each is also
        // written into the presenter's CoverLite.
        mPtvTitles.setOnTitleClickListener(new PreTitlesView.OnTitleClickListener() {
            @Override
            public void OnTitleClick(String bigTitle, String smallTitle) {
                setMainTitle(bigTitle);
                setSubTitle(smallTitle);
            }
        });
    }

    @Override
    protected void initData(Intent intent) {
        // The presenter is created here and then given the work and cover read from the intent.
        mPresenter = new CoverEditPresenter(this);
        Work work = (Work) intent.getSerializableExtra(EXTRA_WORK);
        Cover cover = (Cover) intent.getSerializableExtra(EXTRA_COVER);
        mPresenter.setData(work, cover);
    }
    @Override
    public void fullData(CoverLite lite, Cover cover) {
        // Each row is shown only when the cover's rule has an entry for it. A null title also
        // hides the preset titles row.
        if (cover.getRule().getCover() == null) {
            mLlCover.setVisibility(View.GONE);
        } else {
            setCoverImage(lite, cover.getRule().getCover());
        }
        if (cover.getRule().getTitle() == null) {
            mLlTitle.setVisibility(View.GONE);
            mLlPreTitles.setVisibility(View.GONE);
        } else {
            setMainTitle(lite.getTitle());
        }
        if (cover.getRule().getSubtitle() == null) {
            mLlSubtitle.setVisibility(View.GONE);
        } else {
            setSubTitle(lite.getSubtitle());
        }
        if (cover.getRule().getAuthor() == null) {
            mLlAuthor.setVisibility(View.GONE);
        } else {
            setAuthor(lite.getAuthor());
        }
        if (cover.getRule().getDate() == null) {
            mLlDate.setVisibility(View.GONE);
        } else {
            // The initial date text comes from the CoverLite's own formatting. Later picks are
            // formatted by DateUtil in the picker callback.
            mTvTime.setText(lite.getFormatedDate());
        }
    }

    @Override
    public void onSaveCoverSuccess(WorkInfo workInfo) {
        // Only the cover of the saved WorkInfo is returned, under EXTRA_COVER with RESULT_OK.
        Intent resultIntent = new Intent();
        resultIntent.putExtra(EXTRA_COVER, workInfo.getCover());
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void gotoSelectCoverPhoto(List<String> usedPhotos, String current) {
        // Request type 10 is the case in onActivityResult that starts cropping. Exactly one photo
        // can be picked, and the already used photos are passed along to the gallery.
        GalleryBuilder.from(this)
                .type(10)
                .minPickPhoto(1)
                .maxPickPhoto(1)
                .usedByCompress(usedPhotos)
                .start();
    }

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
        mDialog = DialogFactory.createSaveBuilder(this)
                .progress(true, 0)
                .show();
    }

    @Override
    public void dismissProgressDialog() {
        mDialog.dismiss();
    }

    @OnClick({R.id.ll_cover, R.id.tv_main_title, R.id.tv_sub_title, R.id.tv_author, R.id.tv_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_cover:
                mPresenter.startSelectCover();
                break;
            case R.id.tv_main_title:
                // The rule item's max length sets both the hint text and the word limit. The view
                // id passed here comes back as view_id in onActivityResult and selects the field
                // to update.
                RuleItem title = mPresenter.getCoverRule().getTitle();
                SheetBuilder.from(this).viewId(view.getId())
                        .title(getString(R.string.big_title))
                        .defaultContent(mPresenter.getCoverLite().getTitle())
                        .hint(String.format(ResourceUtils.getString(R.string.max_input), title.getMaxLength()))
                        .singleLine(true)
                        .maxWord(title.getMaxLength())
                        .start();
                break;
            case R.id.tv_sub_title:
                RuleItem subtitle = mPresenter.getCoverRule().getSubtitle();
                SheetBuilder.from(this).viewId(view.getId())
                        .title(getString(R.string.small_title))
                        .defaultContent(mPresenter.getCoverLite().getSubtitle())
                        .hint(String.format(ResourceUtils.getString(R.string.max_input), subtitle.getMaxLength()))
                        .singleLine(true)
                        .maxWord(subtitle.getMaxLength())
                        .start();
                break;
            case R.id.tv_author:
                RuleItem author = mPresenter.getCoverRule().getAuthor();
                SheetBuilder.from(this).viewId(view.getId())
                        .title(getString(R.string.author))
                        .defaultContent(mPresenter.getCoverLite().getAuthor())
                        .hint(String.format(ResourceUtils.getString(R.string.max_input), author.getMaxLength()))
                        .singleLine(true)
                        .maxWord(author.getMaxLength())
                        .start();
                break;
            case R.id.tv_time:
                // The keyboard is hidden before the date picker opens.
                UIUtils.hideKeyboard(mTvTime);
                mTimePicker.show(mTvTime);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes without setting a result, so the caller receives RESULT_CANCELED and nothing is
        // saved.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A returned intent without data is ignored, whatever the result code. The result code
        // itself is never checked.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 10:
                // Each crop writes to a new timestamped file in the cache directory.
                File outputFile = new File(FilePathUtils.getCachePath(), "cover_thumb_" + System.currentTimeMillis() + ".jpg");
                List<PhotoEntry> photos = (List<PhotoEntry>) data.getSerializableExtra("photos");
                // Only the first picked photo is used, matching the one-photo limit set in
                // gotoSelectCoverPhoto.
                PhotoEntry photo = photos.get(0);
                UCrop uCrop = UCrop.of(Uri.fromFile(new File(photo.getPath())), Uri.fromFile(outputFile));
                UCrop.Options options = new UCrop.Options();
                options.setHideBottomControls(true);
                options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE,
                        UCropActivity.ALL);
                options.setToolbarTitle(getString(R.string.crop_cover));
                options.setStatusBarColor(ResourceUtils.getColor(R.color.crop_dark_bg));
                options.setToolbarColor(ResourceUtils.getColor(R.color.crop_bg));
                options.setToolbarWidgetColor(ResourceUtils.getColor(R.color.black_text_1));
                // The crop screen gets the rule's mask, and its aspect ratio is locked to the
                // rule's size, so size {3, 4} gives a 3:4 crop.
                options.setMaskImageView(mPresenter.getCoverRule().getCover().getMask());
                int[] size = mPresenter.getCoverRule().getCover().getSize();
                uCrop.withAspectRatio(size[0], size[1])
                        .withOptions(options)
                        .start(this, UCrop.REQUEST_CROP);
                break;
            case UCrop.REQUEST_CROP:
                Uri uri = UCrop.getOutput(data);
                // The cropped file path is stored in the presenter. A bitmap sampled to the image
                // view's current width and height is shown right away.
                mPresenter.setCoverPhoto(uri.getPath());
                mIvCover.setImageBitmap(BitmapUtils.decodeSampledBitmapFromFile(uri.getPath(), mIvCover.getWidth(), mIvCover.getHeight()));
                break;
            case SheetActivity.REQUEST_CODE:
                // The view id tells which field the sheet edited. 0 or any other id changes
                // nothing.
                int viewId = data.getIntExtra("view_id", 0);
                String content = data.getStringExtra("content");
                switch (viewId) {
                    case R.id.tv_main_title:
                        setMainTitle(content);
                        break;
                    case R.id.tv_sub_title:
                        setSubTitle(content);
                        break;
                    case R.id.tv_author:
                        setAuthor(content);
                        break;
                }
                break;
        }
    }

    public void setCoverImage(CoverLite lite, RuleItem ruleItem) {
        int[] size = ruleItem.getSize();
        int height = ResourceUtils.getDimen(R.dimen.cover_edit_thumb);
        // Height comes from the dimension resource and width follows the rule's aspect ratio. For
        // example, size {3, 4} with height 400 gives 400 * 3 / 4 = 300, and integer division
        // truncates.
        int width = height * size[0] / size[1];
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvCover.getLayoutParams();
        params.width = width;
        params.height = height;
        mIvCover.requestLayout();
        // With an empty cover path only the view's size changes and no image is loaded.
        if (!TextUtils.isEmpty(lite.getCover())) {
            ImageLoader.loadImage(this, lite.getCover(), mIvCover);
        }
    }

    private void setMainTitle(String title) {
        // An empty title shows the hint string in the default colour. The raw value, even if empty
        // or null, is still stored in the CoverLite.
        mTvMainTitle.setText(TextUtils.isEmpty(title) ? getString(R.string.title_most_words) : title);
        mTvMainTitle.setTextColor(TextUtils.isEmpty(title) ? defaultColor : inputColor);
        mPresenter.getCoverLite().setTitle(title);
    }

    private void setSubTitle(String subtitle) {
        // Same rule as setMainTitle, applied to the subtitle.
        mTvSubTitle.setText(TextUtils.isEmpty(subtitle) ? getString(R.string.subtitle_most_words) : subtitle);
        mTvSubTitle.setTextColor(TextUtils.isEmpty(subtitle) ? defaultColor : inputColor);
        mPresenter.getCoverLite().setSubtitle(subtitle);
    }

    private void setAuthor(String author) {
        // Same rule as setMainTitle, applied to the author.
        mTvAuthor.setText(TextUtils.isEmpty(author) ? getString(R.string.input_author) : author);
        mTvAuthor.setTextColor(TextUtils.isEmpty(author) ? defaultColor : inputColor);
        mPresenter.getCoverLite().setAuthor(author);
    }

    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so month 0 is the first month. The picker opens on the
        // current date.
        startDate.set(1970, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2118, 0, 1);

        mTimePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The chosen date goes to the presenter and is displayed in DateUtil's format.
                mPresenter.setDate(date);
                mTvTime.setText(DateUtil.getFormateDate2(date));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setCancelColor(ResourceUtils.getColor(R.color.colorAccent))
                .setSubmitColor(ResourceUtils.getColor(R.color.colorAccent))
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(ResourceUtils.getColor(R.color.picker_bg))
                .setDecorView(null)
                .build();
    }
}
