/*
 * Connects SendVerificationCodeBtn's two view fields and its click handler to views found by id in
 * a source view, and undoes this in unbind. The one-argument constructor searches the target
 * itself. Clicks on the resend view reach onViewClicked through a debouncing listener.
 */
package com.belnelix.xiaoqingshu.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;

public class SendVerificationCodeBtn_ViewBinding implements Unbinder {
  private SendVerificationCodeBtn target;

  private View tvResendView;

  @UiThread
  public SendVerificationCodeBtn_ViewBinding(SendVerificationCodeBtn target) {
    this(target, target);
  }

  @UiThread
  public SendVerificationCodeBtn_ViewBinding(final SendVerificationCodeBtn target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type; the message names the field.
    target.mTvSeconds = Utils.findRequiredViewAsType(source, R.id.tv_seconds, "field 'mTvSeconds'", TextView.class);
    target.mLlSend = Utils.findRequiredViewAsType(source, R.id.ll_send, "field 'mLlSend'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_resend, "method 'onViewClicked'");
    tvResendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SendVerificationCodeBtn target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSeconds = null;
    target.mLlSend = null;

    // Removing the listener drops the resend view's reference back to the target.
    tvResendView.setOnClickListener(null);
    tvResendView = null;
  }
}
