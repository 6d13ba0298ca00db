/*
 * Shows a list of AlbumEntry folders in a RecyclerView, one PhotoFolderItemHolder per row. Each
 * holder gets the click listener that is current when the holder is created. setData replaces the
 * whole list and refreshes all rows; with no list set, the adapter reports zero rows and getItem
 * returns null.
 */
package com.belnelix.xiaoqingshu.photo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.belnelix.xiaoqingshu.photo.bean.AlbumEntry;
import com.belnelix.xiaoqingshu.photo.callback.OnEditItemClickListener;
import com.belnelix.xiaoqingshu.photo.holder.PhotoFolderItemHolder;

import java.util.List;

public class PhotoFoldersAdapter extends RecyclerView.Adapter {

    private List<AlbumEntry> mFolderList;

    private OnEditItemClickListener onItemClickListener;
    /**
     * Set this before rows appear; holders already created keep the listener they were built with.
     */
    public void setOnItemClickListener(OnEditItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setData(List<AlbumEntry> folderList) {
        // The list is stored by reference, so later edits made to it by the caller show only after
        // another notify.
        this.mFolderList = folderList;
        notifyDataSetChanged();
    }
    public AlbumEntry getItem(int position) {
        // The position is not range-checked, so an index outside the list throws from the list
        // itself.
        return  (mFolderList == null) ? null : mFolderList.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoFolderItemHolder(parent.getContext(),onItemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds only this holder type.
        PhotoFolderItemHolder fHolder = (PhotoFolderItemHolder) holder;
        fHolder.setData(mFolderList.get(position));

    }

    @Override
    public int getItemCount() {
        return mFolderList == null ? 0 : mFolderList.size();
    }
}
