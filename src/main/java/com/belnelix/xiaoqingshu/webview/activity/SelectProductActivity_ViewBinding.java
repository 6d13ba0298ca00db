/*
 * Finds the required FrameLayout with id fl_container in the given root, or in the window's decor
 * view for the one-argument constructor, and stores it in SelectProductActivity's mFlContainer.
 * unbind clears it again.
 */
package com.belnelix.xiaoqingshu.webview.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity_ViewBinding;

public class SelectProductActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SelectProductActivity target;

  public SelectProductActivity_ViewBinding(SelectProductActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectProductActivity_ViewBinding(SelectProductActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mFlContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'mFlContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    SelectProductActivity target = this.target;
    // A second unbind throws, because the first one sets target to null before clearing the field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlContainer = null;

    super.unbind();
  }
}
