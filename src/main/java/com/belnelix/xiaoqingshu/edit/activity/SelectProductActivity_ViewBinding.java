/*
 * Fills SelectProductActivity's view pager, two text views and print button container from a
 * layout root, and clears them again on unbind. The one-argument constructor uses the window's
 * decor view as that root, and the two-argument one looks up each of the four views by id as a
 * required view. unbind nulls them, and a second call throws.
 */
package com.belnelix.xiaoqingshu.edit.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity_ViewBinding;

public class SelectProductActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SelectProductActivity target;

  public SelectProductActivity_ViewBinding(SelectProductActivity target) {
    // The decor view is the lookup root, so the activity's content must already be set, or the
    // required-view lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public SelectProductActivity_ViewBinding(SelectProductActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.ultra_viewpager, "field 'mViewPager'", ViewPager.class);
    target.mTvPrint = Utils.findRequiredViewAsType(source, R.id.tv_print, "field 'mTvPrint'", TextView.class);
    target.mTvEditTip = Utils.findRequiredViewAsType(source, R.id.tv_edit_tip, "field 'mTvEditTip'", TextView.class);
    target.mRlPrintBtn = Utils.findRequiredViewAsType(source, R.id.rl_print_btn, "field 'mRlPrintBtn'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SelectProductActivity target = this.target;
    // Clearing twice is an error, not a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTvPrint = null;
    target.mTvEditTip = null;
    target.mRlPrintBtn = null;

    // The parent's bindings are released only after this class's own fields.
    super.unbind();
  }
}
