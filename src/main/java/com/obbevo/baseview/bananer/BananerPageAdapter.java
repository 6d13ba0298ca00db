package com.obbevo.baseview.bananer;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of a BananerView. The page count is very large so the banner keeps turning forward; page
 * n shows item n % count, with its view made by GetView.
 */
class BananerPageAdapter<T> extends PagerAdapter {
    private BananerView.GetView mGetView;

    BananerPageAdapter(List<T> datas, BananerView.GetView getView) {
        mGetView = getView;
    }

    @Override
    public int getCount() {
        int count = mGetView.getCount();
        // With 0 or 1 item the real count is used, so an empty banner has no pages and a single
        // item does not scroll.
        return count <= 1 ? count : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Page n shows item n % count: with 3 items, page 7 shows item 1. A fresh view is made for
        // every page.
        View view = mGetView.getView(position % mGetView.getCount(), null);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
