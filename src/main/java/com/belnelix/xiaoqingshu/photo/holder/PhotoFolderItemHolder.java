/*
 * Binds an AlbumEntry to a row of the folder list, showing its name, photo count and cover. A tap
 * reports the row's adapter position to the listener rather than the entry itself. So whoever
 * handles the tap must index the same ordered folder list that the adapter shows.
 */
package com.belnelix.xiaoqingshu.photo.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseItemHolder;
import com.belnelix.xiaoqingshu.glide.ImageLoader;
import com.belnelix.xiaoqingshu.photo.bean.AlbumEntry;
import com.belnelix.xiaoqingshu.photo.callback.OnEditItemClickListener;

/**
 * A row of the folder sheet: cover, name and photo count; a tap picks the folder.
 */
public class PhotoFolderItemHolder extends BaseItemHolder<AlbumEntry> {
    private ImageView mIvCover;
    private TextView mTvName;
    private TextView mTvCount;
    private final OnEditItemClickListener mListener;

    public PhotoFolderItemHolder(Context context, OnEditItemClickListener listener) {
        super(context, R.layout.holder_photo_folder);
        mListener = listener;
    }

    @Override
    protected void initView() {
        mIvCover = itemView.findViewById(R.id.iv_folder_cover);
        mTvName = itemView.findViewById(R.id.tv_folder_name);
        mTvCount = itemView.findViewById(R.id.tv_folder_count);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps do nothing.
                if (mListener != null) {
                    mListener.onItemClick(v, getAdapterPosition());
                }
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public void refreshView() {
        mTvName.setText(data.getName());
        // The count is the size of the folder's photo list when the row is bound.
        mTvCount.setText(String.valueOf(data.getPhotos().size()));
        // No image load is started when the folder has no cover.
        if (data.getCover() != null) {
            ImageLoader.loadGalleryImage(context, data.getCover().getPath(), mIvCover);
        }
    }
}
