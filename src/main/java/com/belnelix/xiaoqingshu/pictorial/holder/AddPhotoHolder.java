/*
 * Shows the add tile, which opens the gallery picker when tapped; it has no per-item data, so its
 * init and refresh hooks do nothing.
 */
package com.belnelix.xiaoqingshu.pictorial.holder;

import android.app.Activity;
import android.content.Context;

import butterknife.OnClick;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.photo.bean.GalleryBuilder;
import com.belnelix.xiaoqingshu.pictorial.contract.PictorialContract;

public class AddPhotoHolder extends BasePictroialPhotoHolder {
    public AddPhotoHolder(Context context, PictorialContract.Presenter presenter) {
        super(context, R.layout.holder_pictorial_add, presenter);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @OnClick(R.id.ll_add)
    public void onViewClicked() {
        // The picker is capped at the presenter's getPhotoCountNeed, is given the current photos
        // and checks size and ratio; the context must be an Activity or the cast throws
        // ClassCastException.
        GalleryBuilder.from((Activity) context)
                .type(11)
                .minPickPhoto(1)
                .maxPickPhoto(mPresenter.getPhotoCountNeed())
                .usedByPhotoEntry(mPresenter.getPhotos())
                .checkSize()
                .checkRatio()
                .start();
    }

    @Override
    public void refreshView() {

    }
}
