/*
 * Fills ProductPageHolder's six view fields from a source view and forwards taps on tv_detail to
 * its onViewClicked, undoing both on unbind. There is no single-argument constructor, so the
 * caller has to pass the inflated view.
 */
package com.belnelix.xiaoqingshu.edit.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;

public class ProductPageHolder_ViewBinding implements Unbinder {
  private ProductPageHolder target;

  private View view2131296697;

  @UiThread
  public ProductPageHolder_ViewBinding(final ProductPageHolder target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, so layout mismatches
    // fail at bind time.
    target.mFlCover = Utils.findRequiredViewAsType(source, R.id.fl_cover, "field 'mFlCover'", FrameLayout.class);
    target.mIvCoverSide = Utils.findRequiredViewAsType(source, R.id.iv_cover_side, "field 'mIvCoverSide'", ImageView.class);
    target.mFlCoverContainer = Utils.findRequiredViewAsType(source, R.id.fl_cover_container, "field 'mFlCoverContainer'", FrameLayout.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvIntroduce = Utils.findRequiredViewAsType(source, R.id.tv_introduce, "field 'mTvIntroduce'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_detail, "method 'onViewClicked'");
    view2131296697 = view;
    // The debouncing listener drops a tap that arrives while an earlier one is still being
    // handled, so a quick double tap opens the detail page once.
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
    // Copying the target to a local lets its fields be cleared after this.target is set to null,
    // and a second unbind throws.
    ProductPageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlCover = null;
    target.mIvCoverSide = null;
    target.mFlCoverContainer = null;
    target.mTvName = null;
    target.mTvIntroduce = null;
    target.mTvPrice = null;

    view2131296697.setOnClickListener(null);
    view2131296697 = null;
  }
}
