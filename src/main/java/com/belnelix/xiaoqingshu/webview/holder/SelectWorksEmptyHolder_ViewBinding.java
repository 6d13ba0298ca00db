/*
 * Wires the ll_create view of the empty-state holder to its onViewClicked handler. unbind detaches
 * that listener and drops both references.
 */
package com.belnelix.xiaoqingshu.webview.holder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;

public class SelectWorksEmptyHolder_ViewBinding implements Unbinder {
  private SelectWorksEmptyHolder target;

  private View llCreateView;

  public SelectWorksEmptyHolder_ViewBinding(final SelectWorksEmptyHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if ll_create is absent from the source view; the string names the
    // target method for that error message.
    view = Utils.findRequiredView(source, R.id.ll_create, "method 'onViewClicked'");
    llCreateView = view;
    // The debouncing listener ignores rapid repeat taps, so the create screen is not opened twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    llCreateView.setOnClickListener(null);
    llCreateView = null;
  }
}
