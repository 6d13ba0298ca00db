/*
 * Adds no fields or overrides, so it only forwards its context and presenter to
 * BasePhotoItemHolder and behaves identically.
 */
package com.belnelix.xiaoqingshu.photo.holder;

import android.content.Context;

import com.belnelix.xiaoqingshu.photo.contract.GooglePhotoContract;

public class MonthViewItemHolder extends BasePhotoItemHolder {
  public MonthViewItemHolder(Context context, GooglePhotoContract.Presenter presenter) {
    super(context, presenter);
  }

}
