/*
 * Binds the shared toolbar views of a BaseActivity: the constructor looks up the back, title, more
 * and toolbar views by id, stores them in the activity's fields and wires a debounced click on the
 * back view to onViewClicked. unbind clears those fields and that listener and may run only once.
 */
package com.belnelix.xiaoqingshu.base;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.view.DrawableTextView;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  private View mDtvBackView;

  public BaseActivity_ViewBinding(BaseActivity target) {
    // With no explicit root, views are searched from the window's decor view, so the activity's
    // layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public BaseActivity_ViewBinding(final BaseActivity target, View source) {
    this.target = target;

    View view;
    // A missing id makes the lookup throw, so every layout used with BaseActivity must contain all
    // four views.
    view = Utils.findRequiredView(source, R.id.mDtvBack, "field 'mDtvBack' and method 'onViewClicked'");
    target.mDtvBack = Utils.castView(view, R.id.mDtvBack, "field 'mDtvBack'", DrawableTextView.class);
    mDtvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.mTvTitle, "field 'mTvTitle'", DrawableTextView.class);
    target.mDtvMore = Utils.findRequiredViewAsType(source, R.id.mDtvMore, "field 'mDtvMore'", DrawableTextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    BaseActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDtvBack = null;
    target.mTvTitle = null;
    target.mDtvMore = null;
    target.mToolbar = null;

    // The back view is kept in its own field so its listener can still be removed after the
    // activity's field is cleared.
    mDtvBackView.setOnClickListener(null);
    mDtvBackView = null;
  }
}
