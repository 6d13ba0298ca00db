package com.belnelix.xiaoqingshu.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the home screen, one fragment per tab, in the order given.
 */
public class V3HomeAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;

    public V3HomeAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The list is kept, not copied, so changes to it later show through getCount and getItem.
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a position only when it holds no fragment for it yet.
        // Replacing a list entry later may not show.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
