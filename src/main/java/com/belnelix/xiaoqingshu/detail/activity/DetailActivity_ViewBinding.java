/*
 * Wires the views of a DetailActivity layout into the activity's fields and sends clicks on four
 * image buttons to its onViewClicked method. The constructor looks up each required view by id in
 * the source view, casts it to the field's type and stores it on the target. The four clickable
 * views are also kept in this class, so their listeners can be removed later. unbind may run only
 * once: it nulls every bound field, detaches the listeners, then lets the base binding clear its
 * own views.
 */
package com.belnelix.xiaoqingshu.detail.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity_ViewBinding;
import com.belnelix.xiaoqingshu.view.DoubleTapTitlebar;

public class DetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set in the constructor and nulled by unbind; null marks the binding as already cleared.
   */
  private DetailActivity target;

  /**
   * Kept apart from target.mIvBack so unbind can still reach the view after the target's fields
   * are nulled.
   */
  private View viewIvBack;

  private View viewIvMore;

  private View viewIvAddPage;

  private View viewIvPrint;

  @UiThread
  public DetailActivity_ViewBinding(final DetailActivity target, View source) {
    // The base binding runs first, so its views are bound before the ones below.
    super(target, source);

    this.target = target;

    target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'mRlTitle'", DoubleTapTitlebar.class);
    target.mLlTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'mLlTitle'", LinearLayout.class);
    target.mTitleBg = Utils.findRequiredView(source, R.id.view_toolbar_bg, "field 'mTitleBg'");
    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    viewIvBack = view;
    // Each button passes the clicked view, so the shared onViewClicked handler must tell the
    // buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_more, "field 'mIvMore' and method 'onViewClicked'");
    target.mIvMore = Utils.castView(view, R.id.iv_more, "field 'mIvMore'", ImageView.class);
    viewIvMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_work_title, "field 'mTvTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_pages, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_add_page, "field 'mIvAddPage' and method 'onViewClicked'");
    target.mIvAddPage = Utils.castView(view, R.id.iv_add_page, "field 'mIvAddPage'", ImageView.class);
    viewIvAddPage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_print, "field 'mIvPrint' and method 'onViewClicked'");
    target.mIvPrint = Utils.castView(view, R.id.iv_print, "field 'mIvPrint'", ImageView.class);
    viewIvPrint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    DetailActivity target = this.target;
    // A second call fails here instead of working on state that is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlTitle = null;
    target.mLlTitle = null;
    target.mTitleBg = null;
    target.mIvBack = null;
    target.mIvMore = null;
    target.mTvTitle = null;
    target.mRecyclerView = null;
    target.mIvAddPage = null;
    target.mIvPrint = null;

    // Removing the listener drops the anonymous class's reference to the target activity.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvMore.setOnClickListener(null);
    viewIvMore = null;
    viewIvAddPage.setOnClickListener(null);
    viewIvAddPage = null;
    viewIvPrint.setOnClickListener(null);
    viewIvPrint = null;

    // The base class is unbound last, after this class has released its own references.
    super.unbind();
  }
}
