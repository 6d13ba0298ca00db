/*
 * Forwards context and presenter straight to BasePhotoItemHolder with no extra logic, so the base
 * class supplies all of its behaviour.
 */
package com.belnelix.xiaoqingshu.photo.holder;

import android.content.Context;

import com.belnelix.xiaoqingshu.photo.contract.GooglePhotoContract;

public class OtherViewItemHolder extends BasePhotoItemHolder {
  public OtherViewItemHolder(Context context, GooglePhotoContract.Presenter presenter) {
    super(context, presenter);
  }

}
