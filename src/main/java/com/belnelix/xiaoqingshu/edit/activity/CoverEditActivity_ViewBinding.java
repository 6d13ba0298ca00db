/*
 * Binds the cover-editing screen's views into fields of a CoverEditActivity and routes clicks on
 * five of them to its single onViewClicked handler. The constructor looks each view up by id under
 * a source view; ButterKnife's Utils throws if a required view is missing or has the wrong type.
 * Clickable views are also kept here so unbind can detach their listeners. unbind clears the
 * activity's fields, removes those listeners and then calls the superclass, and it may run only
 * once.
 */
package com.belnelix.xiaoqingshu.edit.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity_ViewBinding;
import com.belnelix.xiaoqingshu.view.PreTitlesView;

public class CoverEditActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set by the constructor and nulled by unbind; null marks the bindings as already cleared.
   */
  private CoverEditActivity target;

  /**
   * Held only so unbind can remove this view's click listener; the four fields below serve the
   * same purpose.
   */
  private View mTvTimeView;

  private View mTvMainTitleView;

  private View mTvSubTitleView;

  private View mTvAuthorView;

  private View mLlCoverView;

  public CoverEditActivity_ViewBinding(CoverEditActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public CoverEditActivity_ViewBinding(final CoverEditActivity target, View source) {
    // The base binding is set up first and released last in unbind.
    super(target, source);

    this.target = target;

    View view;
    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mIvCover'", ImageView.class);
    // The description string only appears in the exception message when the view is missing or
    // mistyped.
    view = Utils.findRequiredView(source, R.id.tv_time, "field 'mTvTime' and method 'onViewClicked'");
    target.mTvTime = Utils.castView(view, R.id.tv_time, "field 'mTvTime'", TextView.class);
    mTvTimeView = view;
    // The anonymous listener captures target, which is why unbind must clear it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view here shares this handler, so it has to tell them apart by the view
        // passed in.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_main_title, "field 'mTvMainTitle' and method 'onViewClicked'");
    target.mTvMainTitle = Utils.castView(view, R.id.tv_main_title, "field 'mTvMainTitle'", TextView.class);
    mTvMainTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sub_title, "field 'mTvSubTitle' and method 'onViewClicked'");
    target.mTvSubTitle = Utils.castView(view, R.id.tv_sub_title, "field 'mTvSubTitle'", TextView.class);
    mTvSubTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_author, "field 'mTvAuthor' and method 'onViewClicked'");
    target.mTvAuthor = Utils.castView(view, R.id.tv_author, "field 'mTvAuthor'", TextView.class);
    mTvAuthorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The tip and pre-titles views are bound without click listeners.
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    target.mPtvTitles = Utils.findRequiredViewAsType(source, R.id.ptv_titles, "field 'mPtvTitles'", PreTitlesView.class);
    view = Utils.findRequiredView(source, R.id.ll_cover, "field 'mLlCover' and method 'onViewClicked'");
    target.mLlCover = Utils.castView(view, R.id.ll_cover, "field 'mLlCover'", LinearLayout.class);
    mLlCoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLlTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'mLlTitle'", LinearLayout.class);
    target.mLlSubtitle = Utils.findRequiredViewAsType(source, R.id.ll_subtitle, "field 'mLlSubtitle'", LinearLayout.class);
    target.mLlAuthor = Utils.findRequiredViewAsType(source, R.id.ll_author, "field 'mLlAuthor'", LinearLayout.class);
    target.mLlDate = Utils.findRequiredViewAsType(source, R.id.ll_date, "field 'mLlDate'", LinearLayout.class);
    target.mLlPreTitles = Utils.findRequiredViewAsType(source, R.id.ll_pretitles, "field 'mLlPreTitles'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CoverEditActivity target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvCover = null;
    target.mTvTime = null;
    target.mTvMainTitle = null;
    target.mTvSubTitle = null;
    target.mTvAuthor = null;
    target.mTvTip = null;
    target.mPtvTitles = null;
    target.mLlCover = null;
    target.mLlTitle = null;
    target.mLlSubtitle = null;
    target.mLlAuthor = null;
    target.mLlDate = null;
    target.mLlPreTitles = null;

    // Removing the listeners drops the views' references to the activity held by the captured
    // target.
    mTvTimeView.setOnClickListener(null);
    mTvTimeView = null;
    mTvMainTitleView.setOnClickListener(null);
    mTvMainTitleView = null;
    mTvSubTitleView.setOnClickListener(null);
    mTvSubTitleView = null;
    mTvAuthorView.setOnClickListener(null);
    mTvAuthorView = null;
    mLlCoverView.setOnClickListener(null);
    mLlCoverView = null;

    super.unbind();
  }
}
