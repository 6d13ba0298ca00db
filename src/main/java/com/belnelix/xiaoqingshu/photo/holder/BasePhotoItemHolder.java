/*
 * Binds one PhotoEntry to a picker grid cell and asks the presenter for every state the cell
 * shows: picked, already used, too small or of an unsuitable ratio. A tap is passed straight back
 * to the presenter. The presenter changes its selection and calls refreshPhotos on its view, so
 * cells are redrawn from the presenter's state rather than changed here.
 */
package com.belnelix.xiaoqingshu.photo.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseItemHolder;
import com.belnelix.xiaoqingshu.glide.ImageLoader;
import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry;
import com.belnelix.xiaoqingshu.photo.contract.GooglePhotoContract;

/**
 * A photo cell of the picker: the thumbnail, a tick when picked, a mark when the work already
 * uses it, and notes when it is too small or of an unsuitable ratio (such photos can't be picked).
 */
public class BasePhotoItemHolder extends BaseItemHolder<PhotoEntry> {
    ImageView mIvPhoto;
    ImageView mIvSelect;
    View mMask;
    ImageView mIvUsed;
    TextView mIvUnsuitSize;
    TextView mIvUnsuitRatio;

    /**
     * Holds the selection and the size and ratio checks that this cell reads on every refresh.
     */
    protected GooglePhotoContract.Presenter mPresenter;

    public BasePhotoItemHolder(Context context, GooglePhotoContract.Presenter presenter) {
        super(context, R.layout.holder_photo_item);
        mPresenter = presenter;
    }

    @Override
    protected void initView() {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any entry is bound is ignored, so null is never passed to the
                // presenter.
                if (data != null) {
                    mPresenter.onPhotoClick(data);
                }
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public void refreshView() {
        ImageLoader.loadGalleryImage(context, data.getPath(), mIvPhoto);
        boolean selected = mPresenter.isSelected(data);
        boolean unsuitSize = mPresenter.isUnsuitSize(data);
        // Ratio is checked only when the size passes, so at most one of the two notes shows. With
        // both checks on, a 500×2000 photo has a shorter side under 600, so it shows only the size
        // note.
        boolean unsuitRatio = !unsuitSize && mPresenter.isUnsuitRatio(data);
        mIvSelect.setImageResource(selected ? R.drawable.photo_selected : R.drawable.photo_unselected);
        // The mask dims a cell that is picked or can't be picked. The used mark is separate and
        // shows with or without the mask.
        mMask.setVisibility(selected || unsuitSize || unsuitRatio ? View.VISIBLE : View.GONE);
        mIvUsed.setVisibility(mPresenter.isUsed(data) ? View.VISIBLE : View.GONE);
        mIvUnsuitSize.setVisibility(unsuitSize ? View.VISIBLE : View.GONE);
        mIvUnsuitRatio.setVisibility(unsuitRatio ? View.VISIBLE : View.GONE);
    }
}
