/*
 * Assigns MainTabViewItem's image field from a source view by id, and clears it again on unbind.
 */
package com.belnelix.xiaoqingshu.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;

public class MainTabViewItem_ViewBinding implements Unbinder {
  private MainTabViewItem target;

  @UiThread
  public MainTabViewItem_ViewBinding(MainTabViewItem target) {
    // The item serves as its own source view.
    this(target, target);
  }

  @UiThread
  public MainTabViewItem_ViewBinding(MainTabViewItem target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not an ImageView.
    target.mIvImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mIvImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainTabViewItem target = this.target;
    // A second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvImage = null;
  }
}
