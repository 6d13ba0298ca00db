/*
 * Butter Knife view binding for CoverHolder: it finds the two required frames by id in the source
 * view and assigns them to the holder's fields. unbind clears them.
 */
package com.belnelix.xiaoqingshu.detail.holder;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;

public class CoverHolder_ViewBinding implements Unbinder {
  private CoverHolder target;

  public CoverHolder_ViewBinding(CoverHolder target, View source) {
    this.target = target;

    target.mFlContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'mFlContent'", FrameLayout.class);
    target.mFlBoder = Utils.findRequiredViewAsType(source, R.id.fl_boder, "field 'mFlBoder'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    CoverHolder target = this.target;
    // A second unbind throws, because the target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlContent = null;
    target.mFlBoder = null;
  }
}
