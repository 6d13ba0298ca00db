/*
 * Butter Knife view binding for PageHolder: it finds the content frame, the timeline view, the
 * page index text and the "more" icon by id and assigns them to the holder's fields. unbind nulls
 * all four.
 */
package com.belnelix.xiaoqingshu.detail.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.view.TimeLineView;

public class PageHolder_ViewBinding implements Unbinder {
  private PageHolder target;

  public PageHolder_ViewBinding(PageHolder target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a wrong view type fails at bind time instead of
    // leaving the field null.
    target.mFlContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'mFlContent'", FrameLayout.class);
    target.mTlvDate = Utils.findRequiredViewAsType(source, R.id.tlv_date, "field 'mTlvDate'", TimeLineView.class);
    target.mTvPageIndex = Utils.findRequiredViewAsType(source, R.id.tv_page_index, "field 'mTvPageIndex'", TextView.class);
    target.mIvMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'mIvMore'", ImageView.class);
  }

  @Override
  public void unbind() {
    PageHolder target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlContent = null;
    target.mTlvDate = null;
    target.mTvPageIndex = null;
    target.mIvMore = null;
  }
}
