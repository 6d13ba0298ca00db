/*
 * Looks up the tab item's image view by id into mIvImage and clears it on unbind.
 */
package com.belnelix.xiaoqingshu.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;

public class V3HomeTabViewItem_ViewBinding implements Unbinder {
  private V3HomeTabViewItem target;

  public V3HomeTabViewItem_ViewBinding(V3HomeTabViewItem target) {
    this(target, target);
  }

  public V3HomeTabViewItem_ViewBinding(V3HomeTabViewItem target, View source) {
    this.target = target;

    // Throws if the layout lacks iv_image or that view is not an ImageView.
    target.mIvImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mIvImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    V3HomeTabViewItem target = this.target;
    // A second unbind throws since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvImage = null;
  }
}
