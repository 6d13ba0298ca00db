/*
 * Butter Knife binding for the page editor: the constructor looks up the two content views and
 * attaches a click listener to each of four toolbar views, all routed to onViewClicked. Each
 * clicked view is kept in a field so that unbind can detach its listener and clear the activity's
 * view fields. unbind may run only once; a second call throws.
 */
package com.belnelix.xiaoqingshu.edit.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity_ViewBinding;
import com.belnelix.xiaoqingshu.view.PageContainerView;

public class PageEditActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PageEditActivity target;

  private View view2131296420;

  private View view2131296419;

  private View view2131296745;

  private View view2131296352;

  /**
   * Binding against the decor view lets the lookups reach every view in the activity window.
   */
  public PageEditActivity_ViewBinding(PageEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PageEditActivity_ViewBinding(final PageEditActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A required lookup throws when the view is missing or has another type, and the error message
    // names the field or method.
    target.mFlContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'mFlContent'", FrameLayout.class);
    target.mFlPage = Utils.findRequiredViewAsType(source, R.id.fl_page, "field 'mFlPage'", PageContainerView.class);
    view = Utils.findRequiredView(source, R.id.iv_add_text, "method 'onViewClicked'");
    view2131296420 = view;
    // Debouncing ignores a further click that arrives before the previous one has been released,
    // so a double tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_photo, "method 'onViewClicked'");
    view2131296419 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title, "method 'onViewClicked'");
    view2131296745 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more, "method 'onViewClicked'");
    view2131296352 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target first makes a repeated unbind fail fast instead of touching views that were
    // already released.
    PageEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlContent = null;
    target.mFlPage = null;

    view2131296420.setOnClickListener(null);
    view2131296420 = null;
    view2131296419.setOnClickListener(null);
    view2131296419 = null;
    view2131296745.setOnClickListener(null);
    view2131296745 = null;
    view2131296352.setOnClickListener(null);
    view2131296352 = null;

    super.unbind();
  }
}
