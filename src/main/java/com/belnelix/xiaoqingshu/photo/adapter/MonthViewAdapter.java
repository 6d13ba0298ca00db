/*
 * Binds month-section photos into MonthViewItemHolder cells. Once data is set, it gives the
 * presenter each section's start as a fraction of the whole list, along with the titles.
 */
package com.belnelix.xiaoqingshu.photo.adapter;

import android.view.ViewGroup;

import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry;
import com.belnelix.xiaoqingshu.photo.holder.MonthViewItemHolder;

import java.util.ArrayList;
import java.util.List;

public class MonthViewAdapter extends BaseViewAdapter<MonthViewItemHolder> {
    @Override
    protected MonthViewItemHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new MonthViewItemHolder(parent.getContext(),mPresenter);
    }

    @Override
    protected void onBindItemViewHolder(MonthViewItemHolder holder, int section, int position) {
        holder.setData(mSectionPhotos.get(section).get(position));
    }

    @Override
    public void initOther() {
        // Relative start position of each section, counting one row per title plus its photos
        int totalItemCount = items.size() + mTitles.size();
        List<Float> points =  new ArrayList<>(mTitles.size());
        float itemSize = 0;
        // The loop variable shadows the items field, so inside the loop items.size() is the
        // current section's photo count.
        for (List<PhotoEntry> items : mSectionPhotos) {
            // Each point is the row count of all earlier sections, title rows included; for
            // example, sections of 3 and 1 photos with items.size() of 4 give a total of 6 and
            // points 0 and 4/6 ≈ 0.67.
            float startPoint = itemSize / totalItemCount;
            points.add(startPoint);
            itemSize += items.size() + 1;
        }

        mPresenter.setTimelineData(points,mTitles);
    }
}
