/*
 * Binds TimeLineView's child views into its fields by resource id and clears them again on unbind.
 */
package com.belnelix.xiaoqingshu.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.view.text.CustomTextView;

public class TimeLineView_ViewBinding implements Unbinder {
  private TimeLineView target;

  public TimeLineView_ViewBinding(TimeLineView target) {
    // With no separate source, the target itself is searched, which fits a view that inflated its
    // own children.
    this(target, target);
  }

  public TimeLineView_ViewBinding(TimeLineView target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing, and the typed variants also check the
    // view's class, so a layout change surfaces here at bind time.
    target.mViewPoint = Utils.findRequiredView(source, R.id.view_point, "field 'mViewPoint'");
    target.mTvXu = Utils.findRequiredViewAsType(source, R.id.tv_xu, "field 'mTvXu'", TextView.class);
    target.mLine1 = Utils.findRequiredView(source, R.id.line_1, "field 'mLine1'");
    target.mLine2 = Utils.findRequiredView(source, R.id.line_2, "field 'mLine2'");
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", CustomTextView.class);
    target.mRlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'mRlContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TimeLineView target = this.target;
    // Unbinding works once: the target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPoint = null;
    target.mTvXu = null;
    target.mLine1 = null;
    target.mLine2 = null;
    target.mTvDate = null;
    target.mRlContainer = null;
  }
}
