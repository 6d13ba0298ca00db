/*
 * Connects QingFragment to its layout. The constructor finds the swipe layout, grid, head image
 * and title by id, failing if any is missing or of the wrong type, and routes head-image clicks to
 * onViewClicked. unbind clears those fields and the click listener.
 */
package com.belnelix.xiaoqingshu.home.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;

public class QingFragment_ViewBinding implements Unbinder {
  private QingFragment target;

  private View ivHeadView;

  public QingFragment_ViewBinding(final QingFragment target, View source) {
    this.target = target;

    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.rv_my_works, "field 'mRecycler'", RecyclerView.class);
    // The head image view is kept so unbind can remove its click listener.
    // DebouncingOnClickListener drops rapid repeated taps.
    View view = Utils.findRequiredView(source, R.id.iv_head, "field 'mIvMyHead' and method 'onViewClicked'");
    target.mIvMyHead = Utils.castView(view, R.id.iv_head, "field 'mIvMyHead'", ImageView.class);
    ivHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    QingFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeLayout = null;
    target.mRecycler = null;
    target.mIvMyHead = null;
    target.mTvTitle = null;

    ivHeadView.setOnClickListener(null);
    ivHeadView = null;
  }
}
