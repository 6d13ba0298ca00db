/*
 * Connects WorkShareDialog's layout to its fields and click handler. It assigns the content frame,
 * the border frame and the two header views, and gives each of the seven share and cancel controls
 * a debouncing listener that calls onViewClicked. The kept view references let unbind clear the
 * dialog's fields and detach every listener, and a second unbind throws.
 */
package com.belnelix.xiaoqingshu.detail.holder;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;

public class WorkShareDialog_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which makes a repeated unbind throw.
   */
  private WorkShareDialog target;

  private View wechatView;
  private View wechatFriendView;
  private View qqView;
  private View qqZoneView;
  private View weiboView;
  private View moreView;
  private View cancelView;

  public WorkShareDialog_ViewBinding(WorkShareDialog target) {
    // Searches from the window's decor view; the dialog itself binds with its inflated view
    // through the two-argument constructor.
    this(target, target.getWindow().getDecorView());
  }

  public WorkShareDialog_ViewBinding(final WorkShareDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an error naming the field if the id is missing or the view
    // has another type.
    target.mFlContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'mFlContent'", FrameLayout.class);
    target.mFlBoder = Utils.findRequiredViewAsType(source, R.id.fl_boder, "field 'mFlBoder'", FrameLayout.class);
    // These two headers are plain Views because the dialog only toggles their visibility.
    target.workshare = Utils.findRequiredView(source, R.id.workshare, "field 'workshare'");
    target.webShareTitle = Utils.findRequiredView(source, R.id.webshare_title, "field 'webShareTitle'");
    view = Utils.findRequiredView(source, R.id.iv_wechat, "method 'onViewClicked'");
    wechatView = view;
    // Debouncing drops a second tap that arrives before the first is handled, so a rapid double
    // tap triggers one share.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_wechat_friend, "method 'onViewClicked'");
    wechatFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_qq, "method 'onViewClicked'");
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_qq_zone, "method 'onViewClicked'");
    qqZoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_weibo, "method 'onViewClicked'");
    weiboView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.more, "method 'onViewClicked'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancle, "method 'onViewClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WorkShareDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The dialog fields are nulled so the dialog no longer references views of its layout.
    target.mFlContent = null;
    target.mFlBoder = null;
    target.workshare = null;
    target.webShareTitle = null;

    // Removing each listener breaks the link from the views back to the dialog.
    wechatView.setOnClickListener(null);
    wechatView = null;
    wechatFriendView.setOnClickListener(null);
    wechatFriendView = null;
    qqView.setOnClickListener(null);
    qqView = null;
    qqZoneView.setOnClickListener(null);
    qqZoneView = null;
    weiboView.setOnClickListener(null);
    weiboView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
