/*
 * Binds TextEditActivity's EditText and sends clicks on both the finish label and the container to
 * the same onViewClicked(View), which tells them apart by view id. unbind nulls the field, removes
 * both listeners and throws if the bindings are already cleared.
 */
package com.belnelix.xiaoqingshu.edit.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity_ViewBinding;

public class TextEditActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TextEditActivity target;

  /**
   * Holds the finish label so unbind can detach its listener.
   */
  private View view2131296352;

  /**
   * Holds the container view for the same reason.
   */
  private View view2131296557;

  public TextEditActivity_ViewBinding(TextEditActivity target) {
    // The decor view is the lookup root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public TextEditActivity_ViewBinding(final TextEditActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mEtText = Utils.findRequiredViewAsType(source, R.id.et_text, "field 'mEtText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_finish, "method 'onViewClicked'");
    view2131296352 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, since the activity switches on its id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_container, "method 'onViewClicked'");
    view2131296557 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Same handler as the finish label; the view's id routes it to the focus-and-keyboard
        // branch.
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TextEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtText = null;

    view2131296352.setOnClickListener(null);
    view2131296352 = null;
    view2131296557.setOnClickListener(null);
    view2131296557 = null;

    super.unbind();
  }
}
