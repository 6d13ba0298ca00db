/*
 * Butter Knife binding for WorkListEmptyHolder. It finds the create area, which must exist, and
 * sends its clicks to onViewClicked through a debouncing listener. unbind removes the listener.
 */
package com.belnelix.xiaoqingshu.home.holder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;

public class WorkListEmptyHolder_ViewBinding implements Unbinder {
  private WorkListEmptyHolder target;

  private View llCreateView;

  public WorkListEmptyHolder_ViewBinding(final WorkListEmptyHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_create, "method 'onViewClicked'");
    llCreateView = view;
    // The debouncing listener drops rapid repeat taps, so the cover screen is not opened twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    WorkListEmptyHolder target = this.target;
    // Calling unbind a second time fails here, before the listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    llCreateView.setOnClickListener(null);
    llCreateView = null;
  }
}
