/*
 * Butter Knife binding for ShuFragment. The constructor finds each required view by id in the
 * inflated layout, stores it in the fragment's fields, and wires the avatar and the "my order"
 * views to onViewClicked. If any required view is missing, the find call throws. unbind clears
 * those fields and detaches the listeners.
 */
package com.belnelix.xiaoqingshu.home.fragment;

import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.view.toolbar.CollapsingToolbarLayout;

public class ShuFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; this is how a second unbind is detected.
   */
  private ShuFragment target;

  private View ivMyHeadView;
  private View tvMyOrderView;

  public ShuFragment_ViewBinding(final ShuFragment target, View source) {
    this.target = target;

    View view;
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.abl_title, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mCollapsToolbar = Utils.findRequiredViewAsType(source, R.id.collaps_toolbar, "field 'mCollapsToolbar'", CollapsingToolbarLayout.class);
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.rv_products, "field 'mRecycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_my_head, "field 'mIvMyHead' and method 'onViewClicked'");
    target.mIvMyHead = Utils.castView(view, R.id.iv_my_head, "field 'mIvMyHead'", ImageView.class);
    // The clicked views are kept here so that unbind can remove their listeners.
    ivMyHeadView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not open the drawer
    // or the page twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_my_order is used only for clicks, so it is bound to no field.
    view = Utils.findRequiredView(source, R.id.tv_my_order, "method 'onViewClicked'");
    tvMyOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ShuFragment target = this.target;
    // Calling unbind a second time fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppBarLayout = null;
    target.mCollapsToolbar = null;
    target.mSwipeLayout = null;
    target.mRecycler = null;
    target.mIvMyHead = null;

    ivMyHeadView.setOnClickListener(null);
    ivMyHeadView = null;
    tvMyOrderView.setOnClickListener(null);
    tvMyOrderView = null;
  }
}
