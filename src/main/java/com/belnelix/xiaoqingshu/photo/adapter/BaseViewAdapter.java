/*
 * Lays out titled sections as one flat RecyclerView list by building a row table in setData. Each
 * row maps to a section index and a photo index, where -1 marks the title row. Every lookup (view
 * type, binding, title test, photo position) goes through that table. Title rows are plain
 * TextViews made here, and photo rows are created and bound by the subclass.
 */
package com.belnelix.xiaoqingshu.photo.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry;
import com.belnelix.xiaoqingshu.photo.contract.GooglePhotoContract;
import com.belnelix.xiaoqingshu.photo.holder.BasePhotoItemHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Sectioned photo grid: each section is a title row followed by its photos. Subclasses make and
 * bind the photo holders and may prepare more from the sections in initOther.
 */
public abstract class BaseViewAdapter<VH extends BasePhotoItemHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_PHOTO = 1;

    protected GooglePhotoContract.Presenter mPresenter;
    /**
     * All photos in row order without the titles, rebuilt in setData alongside mRows.
     */
    protected List<PhotoEntry> items = new ArrayList<>();
    protected List<String> mTitles = new ArrayList<>();
    protected List<List<PhotoEntry>> mSectionPhotos = new ArrayList<>();
    /** section and index in the section of each row; index -1 is the section's title */
    private final List<int[]> mRows = new ArrayList<>();

    public void setPresenter(GooglePhotoContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * The lists are kept by reference, and titles must line up with sections: section s shows
     * mTitles.get(s).
     */
    public void setData(List<String> titles, List<List<PhotoEntry>> sections) {
        mTitles = titles;
        mSectionPhotos = sections;
        items = new ArrayList<>();
        mRows.clear();
        // For sections [[a,b],[c]] this builds rows {0,-1},{0,0},{0,1},{1,-1},{1,0}, with items
        // [a,b,c] and a count of 5.
        for (int s = 0; s < sections.size(); s++) {
            mRows.add(new int[]{s, -1});
            for (int i = 0; i < sections.get(s).size(); i++) {
                mRows.add(new int[]{s, i});
                items.add(sections.get(s).get(i));
            }
        }
        // initOther runs once the rows and items are complete and before the redraw, so subclasses
        // see the new data.
        initOther();
        notifyDataSetChanged();
    }

    public void initOther() {
    }

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);

    public boolean isTitle(int position) {
        return mRows.get(position)[1] == -1;
    }

    /**
     * Row of a photo, or -1 when it is not in this list.
     */
    public int getPosition(PhotoEntry entry) {
        // A linear scan, matched through PhotoEntry.equals, which compares paths; title rows are
        // skipped.
        for (int i = 0; i < mRows.size(); i++) {
            int[] row = mRows.get(i);
            if (row[1] != -1 && mSectionPhotos.get(row[0]).get(row[1]).equals(entry)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        return isTitle(position) ? TYPE_TITLE : TYPE_PHOTO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            TextView title = new TextView(parent.getContext());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Padding of 10dp, converted to pixels, with half of it below the title.
            int pad = (int) (10 * parent.getResources().getDisplayMetrics().density);
            title.setPadding(pad, pad, pad, pad / 2);
            return new RecyclerView.ViewHolder(title) {
            };
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] row = mRows.get(position);
        if (row[1] == -1) {
            ((TextView) holder.itemView).setText(mTitles.get(row[0]));
        } else {
            // The cast holds because every non-title row's holder came from
            // onCreateItemViewHolder.
            onBindItemViewHolder((VH) holder, row[0], row[1]);
        }
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }
}
