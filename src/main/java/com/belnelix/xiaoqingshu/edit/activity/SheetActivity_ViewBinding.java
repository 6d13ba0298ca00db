/*
 * Binds SheetActivity's hint and input fields and routes clicks on the clear icon to onViewClicked
 * through a debouncing listener. unbind nulls the fields, detaches the listener and throws if the
 * bindings are already cleared.
 */
package com.belnelix.xiaoqingshu.edit.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity_ViewBinding;

public class SheetActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SheetActivity target;

  private View clearView;

  public SheetActivity_ViewBinding(SheetActivity target) {
    // The decor view is the lookup root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SheetActivity_ViewBinding(final SheetActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_clear_sheet, "method 'onViewClicked'");
    // Kept so unbind can remove the listener it attaches.
    clearView = view;
    // The debouncing listener suppresses rapid repeat clicks, so one burst of taps clears the
    // field once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SheetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvHint = null;
    target.mEtContent = null;

    // Detaching the listener drops its reference to the activity.
    clearView.setOnClickListener(null);
    clearView = null;

    super.unbind();
  }
}
