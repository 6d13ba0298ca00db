/*
 * Finds the tip image, photo grid, order button and need-photos label in the activity's layout and
 * sends clicks on the order and set-cover views to onViewClicked. unbind clears the fields and
 * listeners and can succeed only once.
 */
package com.belnelix.xiaoqingshu.pictorial.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity_ViewBinding;
import com.belnelix.xiaoqingshu.view.ProgressBtn;

public class PictorialActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PictorialActivity target;

  private View view2131296555;

  private View view2131296450;

  @UiThread
  public PictorialActivity_ViewBinding(PictorialActivity target) {
    // With no explicit root, lookups run against the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PictorialActivity_ViewBinding(final PictorialActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mIvTip = Utils.findRequiredViewAsType(source, R.id.iv_tip, "field 'mIvTip'", ImageView.class);
    target.mRvPhotos = Utils.findRequiredViewAsType(source, R.id.rv_photos, "field 'mRvPhotos'", RecyclerView.class);
    // pb_order is both a field and a click target, so it is found once and then cast to
    // ProgressBtn, which throws if the type differs.
    view = Utils.findRequiredView(source, R.id.pb_order, "field 'mPbOrder' and method 'onViewClicked'");
    target.mPbOrder = Utils.castView(view, R.id.pb_order, "field 'mPbOrder'", ProgressBtn.class);
    // Kept so unbind can detach this listener later.
    view2131296555 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvNeedPhotos = Utils.findRequiredViewAsType(source, R.id.tv_need_photos, "field 'mTvNeedPhotos'", TextView.class);
    // iv_set_cover has no field here; it is looked up only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.iv_set_cover, "method 'onViewClicked'");
    view2131296450 = view;
    // The debouncing listener drops rapid repeated taps, so toggling cover mode happens once per
    // burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PictorialActivity target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvTip = null;
    target.mRvPhotos = null;
    target.mPbOrder = null;
    target.mTvNeedPhotos = null;

    // Detaching the listeners stops the views from keeping the activity reachable after unbinding.
    view2131296555.setOnClickListener(null);
    view2131296555 = null;
    view2131296450.setOnClickListener(null);
    view2131296450 = null;

    super.unbind();
  }
}
