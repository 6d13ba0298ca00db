/*
 * Wires the four tappable views of PageMoreDialog's layout to its onViewClicked, and removes those
 * listeners again on unbind. The constructor finds each view by id in the source view, keeps it in
 * a field and sets a debouncing click listener on it. unbind clears the target and every listener,
 * and may run only once.
 */
package com.belnelix.xiaoqingshu.edit.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;

public class PageMoreDialog_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it to detect a second call.
   */
  private PageMoreDialog target;

  /**
   * Kept so unbind can remove this view's listener; the other three view fields serve the same
   * purpose for their ids.
   */
  private View view2131296738;

  private View view2131296695;

  private View view2131296685;

  private View view2131296720;

  @UiThread
  public PageMoreDialog_ViewBinding(PageMoreDialog target) {
    // Without an explicit source, looks views up in the dialog window's decor view, which holds
    // the content set in the dialog constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PageMoreDialog_ViewBinding(final PageMoreDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id, so a renamed view fails at bind time
    // instead of silently losing its handler.
    view = Utils.findRequiredView(source, R.id.tv_share, "method 'onViewClicked'");
    view2131296738 = view;
    // DebouncingOnClickListener drops a further click that arrives while one is already being
    // handled, so a double tap yields one dispatch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "method 'onViewClicked'");
    view2131296695 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancle, "method 'onViewClicked'");
    view2131296685 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_null_time, "method 'onViewClicked'");
    view2131296720 = view;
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
    // A second unbind throws here rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296738.setOnClickListener(null);
    view2131296738 = null;
    view2131296695.setOnClickListener(null);
    view2131296695 = null;
    view2131296685.setOnClickListener(null);
    view2131296685 = null;
    view2131296720.setOnClickListener(null);
    view2131296720 = null;
  }
}
