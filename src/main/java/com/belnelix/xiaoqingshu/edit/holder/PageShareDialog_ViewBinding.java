/*
 * Connects the nine tappable views of PageShareDialog's layout to its onViewClicked, and removes
 * those listeners on unbind. The constructor looks up each id in the source view, stores the view
 * in its own field and installs a debouncing listener that forwards the tapped view. unbind may
 * run only once, and it clears the target and each stored listener. Every tap thus reaches
 * onViewClicked, which decides by view id what happens.
 */
package com.belnelix.xiaoqingshu.edit.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;

public class PageShareDialog_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind, which checks it to reject a second call.
   */
  private PageShareDialog target;

  /**
   * Each of these view fields keeps one bound view so unbind can detach its listener and drop the
   * reference.
   */
  private View view2131296457;

  private View view2131296458;

  private View view2131296445;

  private View view2131296459;

  private View view2131296438;

  private View view2131296428;

  private View view2131296439;

  private View view2131296427;

  private View view2131296685;

  @UiThread
  public PageShareDialog_ViewBinding(PageShareDialog target) {
    // The single-argument form searches the dialog window's decor view, which holds the layout set
    // in the dialog constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PageShareDialog_ViewBinding(final PageShareDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout, so a missing icon surfaces at
    // bind time rather than as a dead button.
    view = Utils.findRequiredView(source, R.id.iv_wechat, "method 'onViewClicked'");
    view2131296457 = view;
    // The debouncing listener ignores a click that comes while an earlier one is being handled, so
    // a quick double tap cannot start two shares.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_wechat_friend, "method 'onViewClicked'");
    view2131296458 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_qq, "method 'onViewClicked'");
    view2131296445 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_weibo, "method 'onViewClicked'");
    view2131296459 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more, "method 'onViewClicked'");
    view2131296438 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // iv_edit, iv_music, iv_sound and tv_cancle are bound the same way, although onViewClicked
    // only closes the sheet for them.
    view = Utils.findRequiredView(source, R.id.iv_edit, "method 'onViewClicked'");
    view2131296428 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_music, "method 'onViewClicked'");
    view2131296439 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sound, "method 'onViewClicked'");
    view2131296427 = view;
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
  }

  @Override
  @CallSuper
  public void unbind() {
    // Calling unbind again after it has run throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing each listener releases the anonymous listener that captured the dialog, and nulling
    // the field releases the view itself.
    view2131296457.setOnClickListener(null);
    view2131296457 = null;
    view2131296458.setOnClickListener(null);
    view2131296458 = null;
    view2131296445.setOnClickListener(null);
    view2131296445 = null;
    view2131296459.setOnClickListener(null);
    view2131296459 = null;
    view2131296438.setOnClickListener(null);
    view2131296438 = null;
    view2131296428.setOnClickListener(null);
    view2131296428 = null;
    view2131296439.setOnClickListener(null);
    view2131296439 = null;
    view2131296427.setOnClickListener(null);
    view2131296427 = null;
    view2131296685.setOnClickListener(null);
    view2131296685 = null;
  }
}
