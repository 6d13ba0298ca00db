/*
 * Binds each day section's photos into DayViewItemHolder cells, passing the shared presenter.
 * After data is set, it gathers the distinct month keys from the section titles.
 */
package com.belnelix.xiaoqingshu.photo.adapter;

import android.view.ViewGroup;

import com.belnelix.xiaoqingshu.photo.holder.DayViewItemHolder;

import java.util.ArrayList;
import java.util.List;

public class DayViewAdapter extends BaseViewAdapter<DayViewItemHolder> {

    private List<String> mMonths;

    @Override
    protected DayViewItemHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new DayViewItemHolder(parent.getContext(),mPresenter);
    }

    @Override
    protected void onBindItemViewHolder(DayViewItemHolder holder, int section, int position) {
        holder.setData(mSectionPhotos.get(section).get(position));
    }

    @Override
    public void initOther() {
        mMonths = new ArrayList<>();
        // Collect the distinct month prefixes of the day titles
        for (String day : mTitles) {
            // Assumes every title has at least 8 characters, or substring throws; titles that
            // share their first 8 characters collapse into one entry, kept in the order first
            // seen.
            String month = day.substring(0,8);
            if(!mMonths.contains(month)){
                mMonths.add(month);
            }
        }
    }



}
