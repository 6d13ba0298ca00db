/*
 * Looks up the swipe layout (id swipeLayout) and the list (id rv_my_works) in the given root, or
 * in the window's decor view for the one-argument constructor, and writes them into
 * SelectWorkActivity's fields. Both lookups are required, so a missing or mistyped view fails at
 * bind time.
 */
package com.belnelix.xiaoqingshu.webview.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity_ViewBinding;

public class SelectWorkActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SelectWorkActivity target;

  public SelectWorkActivity_ViewBinding(SelectWorkActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectWorkActivity_ViewBinding(SelectWorkActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.rv_my_works, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectWorkActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null, closeRefresh and showEmptyView find mSwipeLayout null and return early.
    target.mSwipeLayout = null;
    target.mRecycler = null;

    super.unbind();
  }
}
