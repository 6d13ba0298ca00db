/*
 * Butter Knife binding for PlusHolder: it assigns the timeline, the add icon and the red dot by
 * id; unbind nulls all three.
 */
package com.belnelix.xiaoqingshu.detail.holder;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.view.TimeLineView;

public class PlusHolder_ViewBinding implements Unbinder {
  private PlusHolder target;

  public PlusHolder_ViewBinding(PlusHolder target, View source) {
    this.target = target;

    target.mTlvDate = Utils.findRequiredViewAsType(source, R.id.tlv_date, "field 'mTlvDate'", TimeLineView.class);
    target.mIvAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'mIvAdd'", ImageView.class);
    // The dot is bound as a plain View, so no type cast is checked.
    target.mReadPoint = Utils.findRequiredView(source, R.id.read_point, "field 'mReadPoint'");
  }

  @Override
  public void unbind() {
    PlusHolder target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTlvDate = null;
    target.mIvAdd = null;
    target.mReadPoint = null;
  }
}
