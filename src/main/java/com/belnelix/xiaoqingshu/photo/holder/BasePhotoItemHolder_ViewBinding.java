/*
 * Connects a BasePhotoItemHolder's view fields to the views of its item layout. The constructor
 * looks each view up by id under the source view and assigns it to the holder. unbind later sets
 * every one of those fields back to null, so the holder stops referring to the views.
 */
package com.belnelix.xiaoqingshu.photo.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;

public class BasePhotoItemHolder_ViewBinding implements Unbinder {
  private BasePhotoItemHolder target;

  public BasePhotoItemHolder_ViewBinding(BasePhotoItemHolder target, View source) {
    this.target = target;

    target.mIvPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'mIvPhoto'", ImageView.class);
    target.mIvSelect = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'mIvSelect'", ImageView.class);
    // The mask is looked up as a plain View, so unlike the other fields no type check is made on
    // it.
    target.mMask = Utils.findRequiredView(source, R.id.mask, "field 'mMask'");
    target.mIvUsed = Utils.findRequiredViewAsType(source, R.id.iv_used, "field 'mIvUsed'", ImageView.class);
    target.mIvUnsuitSize = Utils.findRequiredViewAsType(source, R.id.iv_unsuit_size, "field 'mIvUnsuitSize'", TextView.class);
    target.mIvUnsuitRatio = Utils.findRequiredViewAsType(source, R.id.iv_unsuit_ratio, "field 'mIvUnsuitRatio'", TextView.class);
  }

  @Override
  public void unbind() {
    BasePhotoItemHolder target = this.target;
    // Because target is nulled on the first call, a second unbind fails here rather than silently
    // doing nothing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvPhoto = null;
    target.mIvSelect = null;
    target.mMask = null;
    target.mIvUsed = null;
    target.mIvUnsuitSize = null;
    target.mIvUnsuitRatio = null;
  }
}
