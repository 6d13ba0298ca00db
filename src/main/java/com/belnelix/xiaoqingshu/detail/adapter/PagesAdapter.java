/*
 * Backs the work detail list, where position 0 is the cover and position 1 the prologue. Later
 * layouts are pages, and one extra position past the last layout holds the add button. mLayouts
 * and mDateTags are parallel lists, so each mutation changes both at the same index and then
 * notifies the RecyclerView. setLayouts must run first, since both lists are null until then.
 */
package com.belnelix.xiaoqingshu.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.belnelix.xiaoqingshu.detail.contract.DetailContract;
import com.belnelix.xiaoqingshu.detail.holder.BaseDetailItemHolder;
import com.belnelix.xiaoqingshu.detail.holder.CoverHolder;
import com.belnelix.xiaoqingshu.detail.holder.PageHolder;
import com.belnelix.xiaoqingshu.detail.holder.PlusHolder;
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout;
import com.belnelix.xiaoqingshu.edit.callback.PhotoEditProxy;
import com.belnelix.xiaoqingshu.utils.Format;

import java.util.List;

public class PagesAdapter extends RecyclerView.Adapter<BaseDetailItemHolder> {

    /**
     * View type ids returned by getItemViewType and switched on in create and bind.
     */
    private static final int PAGE = 1;
    private static final int PLUS = 2;
    public static final int PROLOGUE = 3;
    private static final int COVER = 4;

    private DetailContract.Presenter mPresenter;
    private PhotoEditProxy mPhotoEditProxy;
    private List<String> mDateTags; // 日期 文本
    private List<Layout> mLayouts;

    public PagesAdapter(DetailContract.Presenter presenter, PhotoEditProxy photoEditProxy){
        mPresenter = presenter;
        mPhotoEditProxy = photoEditProxy;
    }

    /**
     * Keeps the caller's list references, so addPage and the other mutators change those same
     * lists.
     */
    public void setLayouts(List<Layout> layouts, List<String> dateTags) {
        this.mLayouts = layouts;
        mDateTags = dateTags;
        notifyDataSetChanged();
    }

    public List<Layout> getLayouts() {
        return mLayouts;
    }

    /**
     * Appends at index size-1, which comes before the add button: with 5 layouts the new page
     * lands at 5 and the button moves to 6.
     */
    public void addPage(Layout layout, String dateTag) {
        mLayouts.add(layout);
        mDateTags.add(dateTag);
        notifyItemInserted(mLayouts.size() - 1);
    }

    /**
     * Inserts after the given position, so position 3 puts the new page at 4.
     */
    public void insertPage(Layout layout, String dateTag, int position) {
        mLayouts.add(position + 1, layout);
        mDateTags.add(position + 1, dateTag);
        notifyItemInserted(position + 1);
    }

    public void updatePage(int position, Layout layout, String dateTag) {
        mLayouts.set(position, layout);
        mDateTags.set(position, dateTag);
        notifyItemChanged(position);
    }

    public void deletePage(int position) {
        mLayouts.remove(position);
        mDateTags.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public BaseDetailItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The prologue reuses PageHolder, and any other type, in practice PLUS, gets a PlusHolder.
        switch (viewType){
            case PAGE:
            case PROLOGUE:
               return new PageHolder(parent.getContext(), mPresenter,mPhotoEditProxy);
            case COVER:
                return new CoverHolder(parent.getContext(), mPresenter, mPhotoEditProxy);
            default:
                return new PlusHolder(parent.getContext(), mPresenter);
        }
    }

    @Override
    public void onBindViewHolder(BaseDetailItemHolder holder, int position) {

        // PLUS is not bound to any data, since it has no layout behind it.
        switch (getItemViewType(position)) {
            case PAGE:
                holder.setData(mLayouts.get(position));
                // The cast holds because PAGE always creates a PageHolder.
                PageHolder pageHolder = (PageHolder) holder;
                pageHolder.setDateTag(mDateTags.get(position));
                break;
            case PROLOGUE:
                holder.setData(mLayouts.get(position));
                ((PageHolder) holder).hideTopLine();
                break;
            case COVER:
                holder.setData(mLayouts.get(position));
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Cover and prologue are checked before the last position. With 3 layouts the count is 4,
        // so positions map to 0 cover, 1 prologue, 2 page, 3 plus.
        if(position == 0){
            return COVER;
        }else if(position == 1){
            return PROLOGUE;
        }else if(position == getItemCount()-1){   //新增
            return PLUS;
        }
        return PAGE;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 items, with no add button; otherwise one extra slot is
        // counted for the button.
        return Format.isEmpty(mLayouts) ? 0 : mLayouts.size() + 1;  //比默认多一项
    }
}
