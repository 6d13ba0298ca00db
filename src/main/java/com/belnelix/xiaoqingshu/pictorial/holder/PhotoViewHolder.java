/*
 * Draws one photo tile: the image, a cover badge, and in cover mode either a set-cover button or a
 * mask over the photo. Taps on the image go to the item listener, taps on the button ask the
 * presenter to make this photo the cover, and taps on the mask show a toast saying only portrait
 * photos can be covers.
 */
package com.belnelix.xiaoqingshu.pictorial.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.glide.ImageLoader;
import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry;
import com.belnelix.xiaoqingshu.pictorial.contract.PictorialContract;
import com.belnelix.xiaoqingshu.utils.UIUtils;

public class PhotoViewHolder extends BasePictroialPhotoHolder {
    @BindView(R.id.iv_image)
    ImageView mIvImage;
    @BindView(R.id.iv_cover)
    ImageView mIvCover;
    @BindView(R.id.fl_set_cover)
    FrameLayout mFlSetCover;
    @BindView(R.id.mask)
    View mMask;

    public PhotoViewHolder(Context context, PictorialContract.Presenter presenter) {
        super(context, R.layout.holder_pictorial_imageview, presenter);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void setData(PhotoEntry data) {
        super.setData(data);
        // A null entry comes from rows with no photo; clearing the image and hiding the overlays
        // keeps a recycled holder from showing an earlier photo.
        if (data == null) {
            mIvImage.setImageDrawable(null);
            UIUtils.setVisibility(mIvCover, View.GONE);
            UIUtils.setVisibility(mMask, View.GONE);
            UIUtils.setVisibility(mFlSetCover, View.GONE);
        }
    }

    @Override
    public void refreshView() {
        // Loads the thumbnail when one exists and the full path otherwise.
        String path = TextUtils.isEmpty(data.getThumbnail()) ? data.getPath() : data.getThumbnail();
        ImageLoader.loadGalleryImage(mIvImage.getContext(), path, mIvImage);

        UIUtils.setVisibility(mIvCover, data.isCover() ? View.VISIBLE : View.GONE);

        // In cover mode exactly one overlay shows: a 1080x1920 photo gets the set-cover button, a
        // 1920x1080 one gets the mask; outside cover mode both stay hidden.
        UIUtils.setVisibility(mMask,
                mPresenter.isCoverMode() && !suitCoverSize() ? View.VISIBLE : View.GONE);
        UIUtils.setVisibility(mFlSetCover,
                !mPresenter.isCoverMode() || !suitCoverSize() ? View.GONE : View.VISIBLE);
    }

    @OnClick({R.id.iv_image, R.id.fl_set_cover, R.id.mask})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_image:
                if (data != null && mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(mIvImage, getLayoutPosition());
                }
                break;
            case R.id.fl_set_cover:
                mPresenter.setCover(data);
                break;
            case R.id.mask:
                UIUtils.showToast("只有竖图能设置为封面");
                break;
        }
    }

    private boolean suitCoverSize() {
        // Only strictly taller-than-wide photos qualify; a square photo fails.
        return data.getHeight() > data.getWidth();
    }
}
