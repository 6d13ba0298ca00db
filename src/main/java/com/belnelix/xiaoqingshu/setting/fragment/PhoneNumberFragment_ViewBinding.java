/*
 * Connects PhoneNumberFragment to its layout. It looks up the title, input and next views by id
 * into the fragment's fields and routes clicks on next and close to onViewClicked. Each required
 * lookup fails with an error built from the given description if the view is missing or of the
 * wrong type. unbind() undoes all of this once, and a second call throws IllegalStateException.
 */
package com.belnelix.xiaoqingshu.setting.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;

public class PhoneNumberFragment_ViewBinding implements Unbinder {
  private PhoneNumberFragment target;

  private View ivNextView;
  private View ivCloseView;

  @UiThread
  public PhoneNumberFragment_ViewBinding(final PhoneNumberFragment target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mEtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'mEtPhoneNumber'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_next, "field 'mIvNext' and method 'onViewClicked'");
    target.mIvNext = Utils.castView(view, R.id.iv_next, "field 'mIvNext'", ImageView.class);
    ivNextView = view;
    // DebouncingOnClickListener ignores repeat clicks posted in the same frame, so a quick double
    // tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Close has no field. Only its view is kept, so unbind() can remove the listener.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneNumberFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any later call fails the null check above.
    this.target = null;

    target.mTvTitle = null;
    target.mEtPhoneNumber = null;
    target.mIvNext = null;

    // Removing the listeners stops the views from holding anonymous listeners that reference the
    // fragment.
    ivNextView.setOnClickListener(null);
    ivNextView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
