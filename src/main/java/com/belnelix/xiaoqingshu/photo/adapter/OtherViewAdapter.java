/*
 * Creates an OtherViewItemHolder for each cell, handing it the shared presenter, and binds each
 * cell to the photo at its section and position; unlike the day and month adapters, it keeps
 * initOther as inherited.
 */
package com.belnelix.xiaoqingshu.photo.adapter;

import android.view.ViewGroup;

import com.belnelix.xiaoqingshu.photo.holder.OtherViewItemHolder;

public class OtherViewAdapter extends BaseViewAdapter<OtherViewItemHolder> {
    @Override
    protected OtherViewItemHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new OtherViewItemHolder(parent.getContext(),mPresenter);
    }

    @Override
    protected void onBindItemViewHolder(OtherViewItemHolder holder, int section, int position) {
        holder.setData(mSectionPhotos.get(section).get(position));
    }

}
