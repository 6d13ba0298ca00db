/*
 * Binds PhotoEditActivity's views and click handling. The constructor looks up four view fields,
 * where a missing or wrong-typed view throws, and gives the rotate, delete and back views
 * debouncing listeners that forward to onViewClicked. unbind clears those fields and listeners,
 * and calling it a second time throws.
 */
package com.belnelix.xiaoqingshu.edit.activity;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity_ViewBinding;

public class PhotoEditActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PhotoEditActivity target;

  private View view7f0900bf;

  private View view7f0900ab;

  private View view7f0900a6;

  @UiThread
  public PhotoEditActivity_ViewBinding(PhotoEditActivity target) {
    // Uses the window's decor view as the root that the ids are searched under.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoEditActivity_ViewBinding(final PhotoEditActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mVpPhotos = Utils.findRequiredViewAsType(source, R.id.vp_photos, "field 'mVpPhotos'", ViewPager.class);
    target.mTvDate1 = Utils.findRequiredViewAsType(source, R.id.tv_date1, "field 'mTvDate1'", TextView.class);
    target.mTvDate2 = Utils.findRequiredViewAsType(source, R.id.tv_date2, "field 'mTvDate2'", TextView.class);
    target.mRvPhotos = Utils.findRequiredViewAsType(source, R.id.rv_photos, "field 'mRvPhotos'", RecyclerView.class);
    // Each clickable view is kept in a field so unbind can remove its listener later.
    view = Utils.findRequiredView(source, R.id.iv_rotate, "method 'onViewClicked'");
    view7f0900bf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete, "method 'onViewClicked'");
    view7f0900ab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    view7f0900a6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PhotoEditActivity target = this.target;
    // target is nulled before cleanup, so any later unbind fails with this exception instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVpPhotos = null;
    target.mTvDate1 = null;
    target.mTvDate2 = null;
    target.mRvPhotos = null;

    view7f0900bf.setOnClickListener(null);
    view7f0900bf = null;
    view7f0900ab.setOnClickListener(null);
    view7f0900ab = null;
    view7f0900a6.setOnClickListener(null);
    view7f0900a6 = null;

    super.unbind();
  }
}
