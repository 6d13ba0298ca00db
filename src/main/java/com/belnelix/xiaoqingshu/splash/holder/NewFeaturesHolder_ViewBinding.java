/*
 * Connects the enter button of a NewFeaturesHolder's view to its onViewClicked method, and undoes
 * that link on unbind. The constructor finds the view by id and installs a debouncing click
 * listener; unbind clears both the target and the listener.
 */
package com.belnelix.xiaoqingshu.splash.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;

public class NewFeaturesHolder_ViewBinding implements Unbinder {
  private NewFeaturesHolder target;

  private View view2131296430;

  @UiThread
  public NewFeaturesHolder_ViewBinding(final NewFeaturesHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing from source; the description string names the
    // method needing it.
    view = Utils.findRequiredView(source, R.id.iv_enter_btn, "method 'onViewClicked'");
    view2131296430 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Unbinding twice throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Dropping the listener releases the anonymous class that references target, so the holder is
    // not kept alive by the view.
    view2131296430.setOnClickListener(null);
    view2131296430 = null;
  }
}
