/*
 * Lets the user edit the photos of one work, shown both as a swipeable ViewPager of full pages and
 * as a horizontal thumbnail strip that ends in an add tile. open() starts the screen for a result.
 * initData gives the extras to the presenter, then builds the strip and then the pager. Selecting
 * a page updates the two date labels from the photo's EXIF time and moves the strip's highlight
 * and scroll position. Rotate, delete and add go through the presenter, and
 * adaptersNotifyDataSetChanged then refreshes both views. Back saves through the presenter when
 * photos changed and otherwise closes normally.
 */
package com.belnelix.xiaoqingshu.edit.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity;
import com.belnelix.xiaoqingshu.base.DialogFactory;
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout;
import com.belnelix.xiaoqingshu.edit.contract.PhotoEditContract;
import com.belnelix.xiaoqingshu.edit.presenter.PhotoEditPresenter;
import com.belnelix.xiaoqingshu.edit.repository.PrintConfigHolder;
import com.belnelix.xiaoqingshu.glide.ImageLoader;
import com.belnelix.xiaoqingshu.home.bean.v2.Photo;
import com.belnelix.xiaoqingshu.photo.bean.GalleryBuilder;
import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry;
import com.belnelix.xiaoqingshu.utils.Format;
import com.belnelix.xiaoqingshu.utils.ResourceUtils;
import com.belnelix.xiaoqingshu.utils.TransitionHelper;
import com.belnelix.xiaoqingshu.view.photoview.PhotoView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * 编辑照片
 */

public class PhotoEditActivity extends BaseActivity implements PhotoEditContract.View {
    /**
     * Request code that open() passes to startActivityForResult, so callers can match this
     * screen's result in their own onActivityResult.
     */
    public static final int REQUEST_CODE = 0x1;

    @BindView(R.id.vp_photos)
    ViewPager mVpPhotos;
    @BindView(R.id.tv_date1)
    TextView mTvDate1;
    @BindView(R.id.tv_date2)
    TextView mTvDate2;
    @BindView(R.id.rv_photos)
    RecyclerView mRvPhotos;
    private GuidePhotosAdapter mRvAdapter;
    private PagePhotosAdapter mVpAdapter;
    private PhotoEditContract.Presenter mPresenter;
    private MaterialDialog mDialog;

    /**
     * The photo list must be a Serializable List implementation or the cast throws. With a
     * non-null view, that view becomes the shared-element participant under photo_transition_name
     * so the picture animates into the pager; with null the activity starts plainly.
     */
    public static void open(Activity activity, int workId, List<Photo> photos, int position, View view) {
        Intent intent = new Intent(activity, PhotoEditActivity.class);
        intent.putExtra("work_id", workId);
        intent.putExtra("photos", (Serializable) photos);
        intent.putExtra("position", position);
        if (view != null) {
            activity.startActivityForResult(intent, REQUEST_CODE, ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                    TransitionHelper.createSafeTransitionParticipants(activity, false, new Pair<>(view, ResourceUtils.getString(R.string.photo_transition_name))))
                    .toBundle());
        } else {
            activity.startActivityForResult(intent, REQUEST_CODE);
        }

    }

    @Override
    protected void initView() {
        setStatusbarBg(R.color.photo_edit_title_bg);
        hideToolbar();
    }

    @Override
    protected void initData(@NonNull Intent intent) {
        // The presenter must exist and hold the photos before initViewPager, because initViewPager
        // calls onPageSelected, which reads mPresenter.getPhotos().
        mPresenter = new PhotoEditPresenter(this);
        // Missing extras fall back to work id 0 and position 0.
        int workId = intent.getIntExtra("work_id", 0);
        List<Photo> photos = (List<Photo>) intent.getSerializableExtra("photos");
        int position = intent.getIntExtra("position", 0);
        mPresenter.setData(workId, photos);
        // The strip is built before the pager because the onPageSelected call inside initViewPager
        // uses mRvAdapter.
        initRecyclerView(photos);
        initViewPager(photos, position);
    }

    private void initViewPager(List<Photo> photos, int position) {
        mVpPhotos.setPageMargin(ResourceUtils.getDimen(R.dimen.photo_edit_margin));
        mVpAdapter = new PagePhotosAdapter();
        // Keeps up to five pages on each side of the current one attached instead of destroying
        // them.
        mVpPhotos.setOffscreenPageLimit(5);
        mVpPhotos.setAdapter(mVpAdapter);
        // A tap on a photo calls super.onBackPressed directly, so this class's photosModified
        // check and save are not run.
        mVpAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoEditActivity.super.onBackPressed();
            }
        });
        mVpAdapter.setPhotos(photos);
        // The page is set before the listener is added, so this jump fires no callback;
        // onPageSelected is then called by hand, e.g. with position 2, so the labels and strip
        // match the starting page.
        mVpPhotos.setCurrentItem(position);
        mVpPhotos.addOnPageChangeListener(mOnPageChangeListener);
        mOnPageChangeListener.onPageSelected(position);
    }

    private void initRecyclerView(List<Photo> photos) {
        mRvAdapter = new GuidePhotosAdapter();
        mRvPhotos.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mRvPhotos.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Gap g on the left, top and bottom and 0 on the right, so thumbnails sit g apart
                // with g before the first one.
                int gap = ResourceUtils.getDimen(R.dimen.page_edit_picture_list_gap);
                outRect.set(gap, gap, 0, gap);
            }
        });
        mRvPhotos.setAdapter(mRvAdapter);
        mRvAdapter.setPhotos(photos);
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_edit_photo;
    }

    @Override
    public void setLayout(Layout layout) {

    }

    @Override
    public void adaptersNotifyDataSetChanged(List<Photo> photos, boolean skipToLast) {
        mVpAdapter.setPhotos(photos);
        mRvAdapter.setPhotos(photos);
        mOnPageChangeListener.onPageSelected(mVpPhotos.getCurrentItem());
        if (skipToLast) {
            mVpPhotos.setCurrentItem(mVpAdapter.getCount() - 1);
        }
    }

    @Override
    public void setResultAndClose(List<Photo> photos) {
        Intent intent = new Intent();
        intent.putExtra("photos", (Serializable) photos);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showDeleteTip() {
        mDialog = DialogFactory.createBuilder(this)
                .content("不能删除了，每页最少一张照片")
                .positiveText("确定")
                .show();
    }

    /**
     * Builds one page per photo and tags each page with its position so rotatePhoto can find it.
     * An empty list gives a single placeholder page.
     */
    private class PagePhotosAdapter extends PagerAdapter {
        private List<Photo> mAllPhotos;
        private View.OnClickListener mOnClickListener;

        public void setPhotos(List<Photo> allPhotos) {
            mAllPhotos = allPhotos;
            notifyDataSetChanged();
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            mOnClickListener = onClickListener;
        }

        @Override
        public int getCount() {
            // A null or empty list still reports 1, which is the placeholder page.
            return Format.isEmpty(mAllPhotos) ? 1 : mAllPhotos.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (Format.isEmpty(mAllPhotos)) {
                View view = View.inflate(container.getContext(), R.layout.holder_photos_empty, null);
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return view;
            }
            View view = View.inflate(container.getContext(), R.layout.layout_photoview, null);
            PhotoView photoview = (PhotoView) view.findViewById(R.id.photoview);
            // The tag is the boxed position, and rotatePhoto matches it with findViewWithTag.
            view.setTag(position);
            photoview.setOnClickListener(mOnClickListener);
            ImageLoader.loadEditImageFitCenter(container.getContext(), mAllPhotos.get(position).getSrc(), photoview);
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and rebuild every page on
            // notifyDataSetChanged, so after a delete the pages and their tags match the new
            // indices.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * The calendar and formatters are reused across calls. currentYear is captured once, when the
     * activity is created, and the formats use the default locale and time zone.
     */
    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy.MM.dd");
        SimpleDateFormat format2 = new SimpleDateFormat("MM.dd");
        SimpleDateFormat format3 = new SimpleDateFormat("HH:mm");

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (!Format.isEmpty(mPresenter.getPhotos())) {
                Photo photo = mPresenter.getPhotos().get(position);
                // The EXIF date is taken as seconds and multiplied by 1000L for Date's
                // milliseconds; the long literal keeps the product from overflowing int.
                Date date = new Date(photo.getExif().getDate() * 1000L);
                calendar.setTime(date);
                int year = calendar.get(Calendar.YEAR);
                // A photo from the current year shows MM.dd and one from any other year shows
                // yyyy.MM.dd; the second label always shows HH:mm.
                mTvDate1.setText(currentYear == year ? format2.format(date) : format1.format(date));
                mTvDate2.setText(format3.format(date));
                // A full refresh makes convert recompute which thumbnail is selected.
                mRvAdapter.notifyDataSetChanged();
                mRvPhotos.smoothScrollToPosition(position);
            } else {
                // With no photos both labels are blanked.
                mTvDate1.setText("");
                mTvDate2.setText("");
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void showProgressDialog() {
        mDialog = DialogFactory.createProcessBuilder(this)
                .progress(true, 0)
                .show();
    }

    @Override
    public void dismissProgressDialog() {
        // Dismisses whichever dialog was shown last, either the progress dialog or the delete tip.
        mDialog.dismiss();
    }

    @OnClick({R.id.iv_rotate, R.id.iv_delete, R.id.btn_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_rotate:
                rotatePhoto();
                break;
            case R.id.iv_delete:
                deletePhoto();
                break;
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When photos changed, the presenter's save replaces the normal back, so the screen is not
        // finished here.
        if (mPresenter.photosModified()) {
            mPresenter.savePhotos();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the photos plus one extra trailing tile for adding. Tapping a photo pages the pager to
     * it; tapping the tile opens the gallery picker.
     */
    private class GuidePhotosAdapter extends BaseQuickAdapter<Photo, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {
        static final int PHOTO = 1;
        static final int PLUS = 2;

        GuidePhotosAdapter() {
            super(R.layout.holder_add_image);
            setOnItemClickListener(this);
        }

        public void setPhotos(List<Photo> allPhotos) {
            setNewData(allPhotos);
        }

        @Override
        protected void convert(BaseViewHolder helper, Photo item) {
            int position = helper.getLayoutPosition();
            ImageView iv = helper.getView(R.id.iv_photo);
            // The highlight needs at least one real photo and a match with the pager's page, so a
            // lone add tile is never selected.
            iv.setSelected(getItemCount() > 1 && position == mVpPhotos.getCurrentItem());
            switch (helper.getItemViewType()) {
                case PHOTO:
                    ImageLoader.loadImage(iv.getContext(), item.getSrc(), iv);
                    break;
                case PLUS:
                    iv.setImageResource(R.drawable.add_image);
                    break;
                default:
                    break;
            }
        }

        // The last item is always the "add photo" button
        @Override
        public int getItemViewType(int position) {
            return position == getItemCount() - 1 ? PLUS : PHOTO;
        }

        @Override
        public int getItemCount() {
            // The +1 is the add tile: with 3 photos the count is 4, positions 0–2 are PHOTO and 3
            // is PLUS.
            return super.getItemCount() + 1;
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            switch (getItemViewType(position)) {
                case PHOTO:
                    mVpPhotos.setCurrentItem(position);
                    break;
                case PLUS:
                    // position1 equals the photo count. The newest photo's src is handed to the
                    // gallery, or an empty string when there are none.
                    int position1 = getItemCount() - 1;
                    String latestPhotoSrc = position1 > 0 ? ((Photo) adapter.getItem(position1 - 1)).getSrc() : "";
                    int max = PrintConfigHolder.getMaxPhotoOnePage();
                    // The pick limit is whatever room is left, e.g. a max of 4 with 3 photos
                    // allows 1 more; at the max a limit dialog is shown instead.
                    if (position1 < max) {
                        GalleryBuilder.from(PhotoEditActivity.this)
                                .type(3)
                                .toImage(latestPhotoSrc)
                                .minPickPhoto(1)
                                .maxPickPhoto(max - position1)
                                .usedByCompress(mPresenter.getAllUsedPhotos())
                                .start();
                    } else {
                        DialogFactory.createBuilder(PhotoEditActivity.this)
                                .content("每页最多添加4张图片")
                                .positiveText("确定")
                                .show();
                    }
                    break;
            }

        }
    }

    private void rotatePhoto() {
        // Finds the current page by its position tag and rotates the view at once, then records
        // the rotation in the presenter for that index.
        PhotoView imageView = mVpPhotos.findViewWithTag(mVpPhotos.getCurrentItem())
                .findViewById(R.id.photoview);
        imageView.rotate90();
        mPresenter.rotatePhoto(mVpPhotos.getCurrentItem());
    }

    private void deletePhoto() {
        // The delete goes to the presenter, and both views are then rebuilt from the presenter's
        // list without jumping to the end.
        int currentItem = mVpPhotos.getCurrentItem();
        mPresenter.deletePhoto(currentItem);
        adaptersNotifyDataSetChanged(mPresenter.getPhotos(), false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data intent, such as after a cancelled pick, is ignored.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 3:
                // Each picked entry is wrapped in a Photo and appended to the presenter's list;
                // the refresh then jumps to the last page.
                List<PhotoEntry> photos = (List<PhotoEntry>) data.getSerializableExtra("photos");
                for (PhotoEntry photo : photos) {
                    mPresenter.getPhotos().add(new Photo(photo));
                }
                adaptersNotifyDataSetChanged(mPresenter.getPhotos(), true);
                break;
            default:
                break;
        }
    }
}
