/*
 * Lets the user edit the photos of one page. A horizontal strip lists the photos plus a trailing
 * add tile, and a large CustomImageView shows the selected photo scaled to fit a container of
 * fixed aspect ratio. initData hands the photos to the presenter, which reports back through
 * adaptersNotifyDataSetChanged, setLayout and the dialog methods as photos are deleted, rotated or
 * added. mPosition, mWidth and mHeight pick the displayed photo and its size, and initCustomImg
 * reads them inside a posted runnable, so they must be set before it is called. A rotation stays
 * pending under isRotate until saveRotate passes it to the presenter, which happens before the
 * activity closes or the user switches photos.
 */
package com.belnelix.xiaoqingshu.edit.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity;
import com.belnelix.xiaoqingshu.base.DialogFactory;
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.CompositePicture;
import com.belnelix.xiaoqingshu.edit.contract.PhotoEditContract;
import com.belnelix.xiaoqingshu.edit.mediaview.CustomImageView;
import com.belnelix.xiaoqingshu.edit.presenter.PhotoEditPresenter;
import com.belnelix.xiaoqingshu.edit.repository.PrintConfigHolder;
import com.belnelix.xiaoqingshu.glide.ImageLoader;
import com.belnelix.xiaoqingshu.home.bean.v2.Exif;
import com.belnelix.xiaoqingshu.home.bean.v2.Page;
import com.belnelix.xiaoqingshu.home.bean.v2.Photo;
import com.belnelix.xiaoqingshu.photo.bean.GalleryBuilder;
import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry;
import com.belnelix.xiaoqingshu.transform.TransFormUtils;
import com.belnelix.xiaoqingshu.utils.LayoutSizeUtils;
import com.belnelix.xiaoqingshu.utils.ResourceUtils;
import com.belnelix.xiaoqingshu.utils.TransitionHelper;

import java.io.Serializable;
import java.util.List;

public class NewPhotoEditActivity extends BaseActivity implements PhotoEditContract.View {

    TextView        mTvDate1;
    TextView        mTvDate2;
    RecyclerView    mRvPhotos;
    CustomImageView mCustomImageView;
    CustomImageView mCustomImageViewBg;
    View mCustomContainer;

    private PhotoEditContract.Presenter         mPresenter;
    private List<Photo>                         mPhotos;
    private GuidePhotosAdapter                  mRvAdapter;
    private Page                                mPage;
    private Layout                              mLayout;
    /**
     * Index into the photo list of the photo shown in the big view. A strip tap sets it, deletion
     * moves it back by one, and a refresh without rotation moves it to the last photo.
     */
    private int                                 mPosition;
    /**
     * Set once a photo is deleted or rotated. When it is set, onBackPressed skips storing the
     * view's transform and reports is_change_count as true.
     */
    private boolean                             isChange;
    private MaterialDialog                      mDialog;
    /**
     * True from rotatePhoto until the matching saveRotate. While it is set, back presses and strip
     * taps save the rotation before they act.
     */
    private boolean                             isRotate = false;
    /**
     * Size of the displayed photo; the fit scale divides the container size by these values, so
     * they must be nonzero before a layout pass uses them.
     */
    private float                               mWidth;
    private float                               mHeight;
    /**
     * Pixel size of the most recently decoded bitmap, written back to the current photo before the
     * view leaves it.
     */
    private Exif mExif;

    /**
     * Gives ObjectAnimator setWidth and setHeight methods on the big view, so its layout size can
     * be animated.
     */
    private ViewWrapper mWrapper;

    /**
     * @param position 用来展示 customImg
     */
    public static void open(Activity activity, int workId, List<Photo> photos, int position, View shareView) {
        // Starts the editor for a result with request code 1, carrying the photo list. When
        // shareView is given, its size is sent as width and height, and it becomes the shared
        // element of a scene transition named by photo_transition_name.
        Intent intent = new Intent(activity, NewPhotoEditActivity.class);
        intent.putExtra("work_id", workId);
        intent.putExtra("photos", (Serializable) photos);
        intent.putExtra("position", position);
        if (shareView != null) {
            float width = shareView.getWidth();
            float height = shareView.getHeight();
            intent.putExtra("width", width);
            intent.putExtra("height", height);
        }
        
        if (shareView != null) {
            ActivityOptionsCompat options =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                            TransitionHelper.createSafeTransitionParticipants(activity, false, new Pair<>(shareView, ResourceUtils.getString(R.string.photo_transition_name))));
            activity.startActivityForResult(intent, 1, options.toBundle());
        } else {
            activity.startActivityForResult(intent, 1);
        }
    }

    /**
     * @param position 用来展示 customImg
     */
    public static void open(Activity activity, int workId, Page page, int position, View shareView) {
        // Same as the list overload, but it sends the Page, and initData then takes the photos
        // from that page.
        Intent intent = new Intent(activity, NewPhotoEditActivity.class);
        intent.putExtra("work_id", workId);
        intent.putExtra("page", page);
        intent.putExtra("position", position);
        if (shareView != null) {
            float width = shareView.getWidth();
            float height = shareView.getHeight();
            intent.putExtra("width", width);
            intent.putExtra("height", height);

            ActivityOptionsCompat options =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                            TransitionHelper.createSafeTransitionParticipants(activity, false, new Pair<>(shareView, ResourceUtils.getString(R.string.photo_transition_name))));
            activity.startActivityForResult(intent, 1, options.toBundle());
        } else {
            activity.startActivityForResult(intent, 1);
        }
    }


    @Override
    protected int bindLayout() {
        return R.layout.activity_new_photo_edit;
    }

    @Override
    protected void initView() {
        setStatusbarBg(R.color.photo_edit_title_bg);
        hideToolbar();
        mWrapper =new ViewWrapper(mCustomImageView);
    }

    @Override
    protected void initData(Intent intent) {
        mPresenter = new PhotoEditPresenter(this);
        int workId = intent.getIntExtra("work_id", 0);

        // If the photos extra is absent, the page extra is required: its images get compressed
        // paths first, and then it supplies the photos. mPage is set only on this path.
        mPhotos = (List<Photo>) intent.getSerializableExtra("photos");
        if (mPhotos == null) {
            mPage = (Page) intent.getSerializableExtra("page");
            mPage.setImagesCompressedPath();
            mPhotos = mPage.getPhotos();
        }
        mPosition = intent.getIntExtra("position", 0);
        // Width and height default to 0 when no shared view was passed. In that case the selected
        // photo's view size is used instead.
        mWidth = intent.getFloatExtra("width", 0);
        mHeight = intent.getFloatExtra("height", 0);
        mPresenter.setData(workId, mPhotos);
        initRecyclerView(mPhotos);
        if (mWidth == 0) {
            mWidth = mPhotos.get(mPosition).getViewWidth();
            mHeight = mPhotos.get(mPosition).getViewHeight();
        }
        initCustomImg(mCustomImageView, mPhotos.get(mPosition));
        mCustomImageView.setDrawBox(true);
    }

    /**
     * Lays out and loads one photo into the given view. The work runs in a runnable posted to the
     * container, so the container's height has been measured by the time it runs.
     */
    private void initCustomImg(final CustomImageView customImageView, final Photo photo) {
        customImageView.setIsScroll(true);
        mCustomContainer.post(new Runnable() {
            @Override
            public void run() {
                // containerHeight takes the container height, and containerWidth is derived from it
                // at a fixed ratio. For example, a height of 1334 gives
                // containerWidth = ceil(1334 * 0.5622189) = 750.
                float containerHeight = mCustomContainer.getHeight();
                float containerWidth = (int) Math.ceil(containerHeight * 0.5622189f) ;

                // Fits mWidth x mHeight inside containerWidth x containerHeight. For example,
                // containerHeight 1334, containerWidth 750 and a 1000 x 2000 photo give
                // min(0.667, 0.75) = 0.667.
                float scale = Math.min(containerHeight / mHeight, containerWidth / mWidth);

                // The final view scale is the fit scale multiplied by the global scale from
                // LayoutSizeUtils.
                customImageView.setScale(LayoutSizeUtils.getScale() * scale);
                // This first load only records the decoded pixel size as the photo's Exif. The
                // bitmap stays with the loader, and the displayed image comes from the second
                // load below.
                ImageLoader.loadImageAsBitmap(NewPhotoEditActivity.this, TransFormUtils.Companion.getUrl(photo.getSrc()), new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        mExif = new Exif();
                        mExif.setSize(new int[]{resource.getWidth(), resource.getHeight()});
                        photo.setExif(mExif);
                    }
                });
                ImageLoader.loadImageAsBitmap(NewPhotoEditActivity.this, TransFormUtils.Companion.getUrl(photo.getSrc()), customImageView);
                // The view gets the photo's layout size and data, and then a matrix reset, so that
                // pan or zoom from the previously shown photo is not carried over.
                customImageView.setLayoutSize(new int[]{(int) photo.getViewWidth(), (int) photo.getViewHeight()});
                customImageView.setImageData(photo);
                customImageView.resetMatrix();
                // The size is set directly when the view is not measured yet or already has the
                // target size; otherwise it animates from its current size. Each target truncates
                // mWidth first and then the product, e.g. mWidth 1000.7 and scale 0.667 give
                // (int)(1000 * 0.667) = 667.
                if (mCustomImageView.getWidth() == 0 || mCustomImageView.getHeight() == 0
                        || (mCustomImageView.getHeight() == (int)mHeight * scale && mCustomImageView.getWidth() == (int)mWidth * scale)) {
                    ViewGroup.LayoutParams layoutParams = customImageView.getLayoutParams();
                    layoutParams.width = (int)((int)mWidth * scale);
                    layoutParams.height = (int)((int)mHeight * scale);
                    customImageView.setLayoutParams(layoutParams);
                    customImageView.requestLayout();
                } else {
                    customImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Width and height animators start together and run for 300 ms. On
                            // each frame, mWrapper writes a layout param and requests layout.
                            ObjectAnimator w = ObjectAnimator.ofInt(mWrapper,
                                    "Width", mCustomImageView.getWidth(), (int)((int)mWidth * scale));
                            w.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                }
                            });
                            w.setDuration(300).start();
                            ObjectAnimator h = ObjectAnimator.ofInt(mWrapper,
                                    "Height", mCustomImageView.getHeight(), (int)((int)mHeight * scale));

                            h.setDuration(300).start();
                        }
                    });
                }
            }
        });
    }

    /**
     * Uses the same fit computation as initCustomImg but sets the size at once and passes the
     * scale to the view as both width and height scale. The bitmap load starts straight away,
     * outside the posted runnable, and uses the photo's src as it stands.
     */
    private void initCustomImgBg(final CustomImageView customImageView, final Photo photo) {
        mCustomContainer.post(new Runnable() {
            @Override
            public void run() {
                float containerHeight = mCustomContainer.getHeight();
                float containerWidth = (int) Math.ceil(containerHeight * 0.5622189f) ;

                float scale = Math.min(containerHeight / mHeight, containerWidth / mWidth);

                ViewGroup.LayoutParams linearParams = customImageView.getLayoutParams();
                linearParams.width = (int)((int)mWidth * scale);
                linearParams.height = (int)((int)mHeight * scale);
                customImageView.setLayoutParams(linearParams);
                customImageView.requestLayout();
                customImageView.resetMatrix();
                customImageView.setIsScroll(true);
                customImageView.setHeightScale(scale);
                customImageView.setWidthScale(scale);
                customImageView.setImageData(photo);
            }
        });
        ImageLoader.loadImageAsBitmap(NewPhotoEditActivity.this, photo.getSrc(), customImageView);
    }


    /**
     * Builds the horizontal thumbnail strip. Each item gets the gap on its left, top and bottom
     * and none on its right.
     */
    private void initRecyclerView(List<Photo> photos) {
        mRvAdapter = new GuidePhotosAdapter();
        mRvPhotos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvPhotos.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int gap = ResourceUtils.getDimen(R.dimen.page_edit_picture_list_gap);
                outRect.set(gap, gap, 0, gap);
            }
        });
        mRvPhotos.setAdapter(mRvAdapter);
        mRvAdapter.setPhotos(photos);
    }

    /**
     * Presenter callback after the photos change. After a rotation it keeps mPosition and resizes
     * the big view immediately from the photo's swapped view size. Otherwise it selects the last
     * photo, or shows the empty placeholder when the list is empty.
     */
    @Override
    public void adaptersNotifyDataSetChanged(List<Photo> photos,boolean changeLayout) {
        mRvAdapter.setPhotos(photos);
        if (isRotate) {
            Photo photo = photos.get(mPosition);
            mWidth = photo.getViewWidth();
            mHeight = photo.getViewHeight();
            float containerHeight = mCustomContainer.getHeight();
            float containerWidth = (int) Math.ceil(containerHeight * 0.5622189f) ;

            float scale = Math.min(containerHeight / mHeight, containerWidth / mWidth);
            ViewGroup.LayoutParams layoutParams = mCustomImageView.getLayoutParams();
            layoutParams.width = (int)((int)mWidth * scale);
            layoutParams.height = (int)((int)mHeight * scale);
            mCustomImageView.setLayoutParams(layoutParams);
            mCustomImageView.requestLayout();
            // rotate() is posted so it runs after the layout change just requested.
            mCustomImageView.post(new Runnable() {
                @Override
                public void run() {
                    mCustomImageView.rotate();
                }
            });
        } else {
            Photo photo = null;
            if (photos.size() != 0) {
                photo = photos.get(photos.size() - 1);
            }
            if (photo != null) {
                mPosition = photos.size() - 1;
                findViewById(R.id.tv_null_photo).setVisibility(View.GONE);
                mCustomImageView.setVisibility(View.VISIBLE);
                // This branch sizes from getWidth and getHeight, while the other paths use
                // getViewWidth and getViewHeight.
                mWidth = photo.getWidth();
                mHeight = photo.getHeight();
                initCustomImg(mCustomImageView, photo);
            } else { // 一张都没有
                mCustomImageView.setVisibility(View.GONE);
                findViewById(R.id.tv_null_photo).setVisibility(View.VISIBLE);
            }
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
        // Both dialogs are stored in mDialog, so dismissProgressDialog closes whichever one it
        // refers to at that moment.
        mDialog = DialogFactory.createBuilder(this)
                .content("不能删除了，每页最少一张照片")
                .positiveText("确定")
                .show();
    }

    @Override
    public void showProgressDialog() {
        mDialog = DialogFactory.createProcessBuilder(this)
                .progress(true, 0)
                .show();
    }

    @Override
    public void dismissProgressDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void setLayout(Layout layout) {
        // Kept for the picture lookup in saveRotate and for the result that back returns.
        this.mLayout = layout;
    }


    /**
     * Clears the pending flag and asks the presenter to rotate the current photo's file by the
     * view's angle, truncated to int, together with the layout picture at the same index. This
     * requires setLayout to have run first. If the index is out of range, nothing happens and run
     * is never called.
     */
    void saveRotate(Runnable run) {
        if (mPhotos.size() > 0 && mPhotos.size() > mPosition){
            isRotate = false;
            mPresenter.rotatePhotoFile(
                    mPhotos.get(mPosition),
                    mLayout.getPayload().getPicture().get(mPosition),
                    (int) mCustomImageView.getRotate(), run);
        }
    }

    @Override
    public void onBackPressed() {
        // While the photo count is unchanged, the current photo's transform and Exif are stored,
        // and the photo at the originally opened position is reloaded into the view.
        if (mPhotos.size() != 0 && !isChange) {
            mPhotos.get(mPosition).setTransform(mCustomImageView.getTransfrom());
            if (mExif != null) {
                mPhotos.get(mPosition).setExif(mExif);
            }
            initCustomImg(mCustomImageView, mPhotos.get(getIntent().getIntExtra("position", 0)));
        }

        Runnable finishWithResult = new Runnable() {
            @Override
            public void run() {
                // Re-posts itself to the UI thread when the presenter invokes it from another
                // thread, so the result is set and the activity closes on the main thread.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    runOnUiThread(this);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("photos", (Serializable) mPhotos);
                    intent.putExtra("layout", mLayout);
                    if (isChange) {
                        intent.putExtra("is_change_count", true);
                    } else {
                        intent.putExtra("is_change_count", false);
                    }
                    intent.putExtra("layouts", (Serializable) mPresenter.getLayouts());
                    NewPhotoEditActivity.this.setResult(RESULT_OK, intent);
                    // Calls the inherited back handling rather than this override, so the rotation
                    // check does not run a second time.
                    NewPhotoEditActivity.super.onBackPressed();
                }
            }
        };

        // A pending rotation is saved first, and the activity closes only from the saveRotate
        // callback. If saveRotate's bounds check fails, finishWithResult never runs and the back
        // press is dropped.
        if (isRotate) {
            saveRotate(finishWithResult);
            // saveRotate also clears this flag; clearing it here covers the case where its bounds
            // check fails.
            isRotate = false;
        } else {
            finishWithResult.run();
        }

    }

    /**
     * Click target for the rotate, delete and back buttons wired in the binding class.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.ic_delete:
                deletePhoto();
                break;
            case R.id.rotate_btn:
                rotatePhoto();
                break;
        }
    }

    /**
     * The presenter removes the photo and recomputes the layout for mPage. The index then moves
     * back by one unless it is already 0; for example, deleting index 2 leaves 1.
     */
    private void deletePhoto() {
        mPresenter.deletePhoto(mPosition);
        mPresenter.switchLayout(mPage);
        isChange = true;
        if (mPosition != 0) {
            mPosition--;
        }
    }


    /**
     * Marks a pending rotation, clears the photo's transform, swaps its width and height, and asks
     * for a new layout. The presenter's callback then takes the rotation branch of
     * adaptersNotifyDataSetChanged.
     */
    private void rotatePhoto() {
        isRotate = true;
        isChange = true;
        Photo photo = mPage.getPhotos().get(mPosition);
        photo.setTransform(null);
        photo.exchangeWH();
        mPresenter.switchLayout(mPage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result, for example from a cancelled picker, is ignored. Only request code 3 is
        // handled: its picked entries go to the presenter to be added to the page.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 3:
                List<PhotoEntry> photos = (List<PhotoEntry>) data.getSerializableExtra("photos");
                mPresenter.addPhotos(photos, mPage);
                break;
        }
    }



    /**
     * Shows each photo plus one add tile at the end, so the item count is the data count plus 1.
     */
    public class GuidePhotosAdapter extends BaseQuickAdapter<Photo, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {
        static final int PHOTO = 1;
        static final int PLUS  = 2;

        GuidePhotosAdapter() {
            super(R.layout.holder_add_image);
            setOnItemClickListener(this);
        }

        public void setPhotos(List<Photo> photos) {
            setNewData(photos);
        }

        @Override
        protected void convert(BaseViewHolder helper, Photo item) {
            int position = helper.getLayoutPosition();
            ImageView imageView = helper.getView(R.id.iv_photo);
            imageView.setSelected(true);
            switch (helper.getItemViewType()) {
                case PHOTO:
                    ImageLoader.loadImage(imageView.getContext(), TransFormUtils.Companion.getUrl(item.getSrc()), imageView);
                    break;
                case PLUS:
                    imageView.setImageResource(R.drawable.add_image);
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The last position is always the add tile; with 3 photos there are 4 items, and
            // position 3 is the tile.
            return position == getItemCount() - 1 ? PLUS : PHOTO;
        }

        @Override
        public int getItemCount() { //露出一个加号
            return super.getItemCount() + 1;
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            switch (getItemViewType(position)) {
                case PHOTO:
                    Runnable switchToPhoto = new Runnable() {
                        @Override
                        public void run() {
                            // The transform is written into the adapter's own list, while the Exif
                            // goes to mPhotos.
                            mData.get(mPosition).setTransform(mCustomImageView.getTransfrom());
                            if (mExif != null && mPhotos != null && mPhotos.size() > 0) {
                                mPhotos.get(mPosition).setExif(mExif);
                            }
                            mPosition = position;
                            Photo photo = mData.get(mPosition);

                            mWidth = photo.getViewWidth();
                            mHeight = photo.getViewHeight();
                            mCustomImageView.setRotate();
                            initCustomImg(mCustomImageView, photo);
                        }
                    };

                    if (isRotate){
                        saveRotate(switchToPhoto);
                    }else {
                        switchToPhoto.run();
                    }

                    break;
                case PLUS:
                    // photoNumber counts real photos, excluding the tile, and lastPath is the last
                    // photo's src, or "" when there is none. The gallery may pick up to the
                    // remaining room, e.g. a maximum of 4 with 3 photos allows 1; a full page
                    // shows a dialog instead.
                    int photoNumber = getItemCount() - 1;
                    String lastPath = photoNumber > 0 ? ((Photo) adapter.getItem(photoNumber - 1)).getSrc() : "";
                    int maxPhotoNumber = PrintConfigHolder.getMaxPhotoOnePage();
                    if (photoNumber < maxPhotoNumber) {
                        GalleryBuilder.from(NewPhotoEditActivity.this)
                                .type(3)
                                .toImage(lastPath)
                                .minPickPhoto(1)
                                .maxPickPhoto(maxPhotoNumber - photoNumber)
                                .usedByCompress(mPresenter.getAllUsedPhotos())
                                .start();
                    } else {
                        DialogFactory.createBuilder(NewPhotoEditActivity.this)
                                .content("每页最多添加4张图片")
                                .positiveText("确定")
                                .show();
                    }
            }
        }
    }

    /**
     * ObjectAnimator finds setWidth and setHeight by the property names "Width" and "Height". Each
     * call writes the target's layout param and requests layout, so the target must already have
     * layout params.
     */
    public static class ViewWrapper {
        private View mTarget;
        public ViewWrapper(View target) {
            mTarget = target;
        }

        public void setHeight(int height) {
            mTarget.getLayoutParams().height = height;
            mTarget.requestLayout();
        }

        public void setWidth(int width) {
            mTarget.getLayoutParams().width = width;
            mTarget.requestLayout();
        }

    }
}
