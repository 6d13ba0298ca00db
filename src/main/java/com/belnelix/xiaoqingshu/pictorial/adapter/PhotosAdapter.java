/*
 * Feeds a grid of photo tiles to a RecyclerView from a list of PhotoEntry items, with an add tile
 * at the index just past the last photo. The presenter and click listener are stored here and
 * handed to each holder as it is created, so set them before rows are built. setPhotos swaps the
 * list and redraws every row.
 */
package com.belnelix.xiaoqingshu.pictorial.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.belnelix.xiaoqingshu.base.OnItemClickListener;
import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry;
import com.belnelix.xiaoqingshu.pictorial.contract.PictorialContract;
import com.belnelix.xiaoqingshu.pictorial.holder.AddPhotoHolder;
import com.belnelix.xiaoqingshu.pictorial.holder.BasePictroialPhotoHolder;
import com.belnelix.xiaoqingshu.pictorial.holder.PhotoViewHolder;

import java.util.List;

public class PhotosAdapter extends RecyclerView.Adapter<BasePictroialPhotoHolder>{
    private static final int PHOTO = 1;
    private static final int PLUS = 2;
    private List<PhotoEntry> data;
    private OnItemClickListener mOnItemClickListener;
    private PictorialContract.Presenter mPresenter;

    public void setPresenter(PictorialContract.Presenter presenter) {
        mPresenter = presenter;
    }

    public void setPhotos(List<PhotoEntry> photos) {
        data = photos;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // With three photos, position 3 is the add tile and positions 0 to 2 and 4 onward are
        // photo tiles; a null list makes every position a photo tile.
        return data != null && position == data.size() ? PLUS : PHOTO;
    }

    @Override
    public BasePictroialPhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BasePictroialPhotoHolder holder;
        if (viewType != PLUS) { //photoView
            holder = new PhotoViewHolder(parent.getContext(), mPresenter);
        } else { //addView
            holder = new AddPhotoHolder(parent.getContext(), mPresenter);
        }
        holder.setOnItemClickListener(mOnItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(BasePictroialPhotoHolder holder, int position) {
        PhotoEntry entry = getPhoto(position);
        holder.setData(entry);
    }

    private PhotoEntry getPhoto(int position) {
        try {
            // Any failure, such as a null list or a position past the end, yields null, which
            // PhotoViewHolder shows as an empty tile.
            return data.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        // The row count stays at 20 whatever the list holds, so rows past the add tile bind null
        // entries.
        return 20;
    }
}
