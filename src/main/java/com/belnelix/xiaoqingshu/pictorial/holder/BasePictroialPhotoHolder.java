/*
 * Base for the pictorial grid tiles, adding a presenter reference that subclasses use to query and
 * change the photo state.
 */
package com.belnelix.xiaoqingshu.pictorial.holder;

import android.content.Context;

import com.belnelix.xiaoqingshu.base.BaseItemHolder;
import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry;
import com.belnelix.xiaoqingshu.pictorial.contract.PictorialContract;

public abstract class BasePictroialPhotoHolder extends BaseItemHolder<PhotoEntry> {
    protected PictorialContract.Presenter mPresenter;

    public BasePictroialPhotoHolder(Context context, int layoutResId, PictorialContract.Presenter presenter) {
        super(context, layoutResId);
        this.mPresenter = presenter;
    }

    /**
     * Leaves mPresenter null, so a subclass built this way must not call presenter methods.
     */
    public BasePictroialPhotoHolder(Context context, int layoutResId) {
        super(context, layoutResId);
    }

}
