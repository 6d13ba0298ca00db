/*
 * Binds NewPhotoEditActivity's view fields and click handlers to views found by id in a source
 * view, and clears them again on unbind. When built with only the activity, the source is the
 * activity window's decor view. The rotate, delete and back buttons each forward debounced clicks
 * to onViewClicked, and each button is kept so unbind can remove its listener.
 */
package com.belnelix.xiaoqingshu.edit.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity_ViewBinding;
import com.belnelix.xiaoqingshu.edit.mediaview.CustomImageView;

public class NewPhotoEditActivity_ViewBinding extends BaseActivity_ViewBinding {
  private NewPhotoEditActivity target;

  private View view2131296447;

  private View view2131296427;

  private View view2131296422;

  @UiThread
  public NewPhotoEditActivity_ViewBinding(NewPhotoEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewPhotoEditActivity_ViewBinding(final NewPhotoEditActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup fails when the id is missing; the quoted text names the field or method in that
    // error.
    target.mTvDate1 = Utils.findRequiredViewAsType(source, R.id.tv_date1, "field 'mTvDate1'", TextView.class);
    target.mTvDate2 = Utils.findRequiredViewAsType(source, R.id.tv_date2, "field 'mTvDate2'", TextView.class);
    target.mRvPhotos = Utils.findRequiredViewAsType(source, R.id.rv_photos, "field 'mRvPhotos'", RecyclerView.class);
    target.mCustomImageView = Utils.findRequiredViewAsType(source, R.id.customimg, "field 'mCustomImageView'", CustomImageView.class);
    target.mCustomImageViewBg = Utils.findRequiredViewAsType(source, R.id.customimg_bg, "field 'mCustomImageViewBg'", CustomImageView.class);
    target.mCustomContainer = Utils.findRequiredView(source, R.id.custom_container, "field 'mCustomContainer'");
    // The local view is reused for each button, and each button is saved in its own field before
    // its listener is attached.
    view = Utils.findRequiredView(source, R.id.rotate_btn, "method 'onViewClicked'");
    view2131296447 = view;
    // The debouncing listener ignores clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ic_delete, "method 'onViewClicked'");
    view2131296427 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    view2131296422 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NewPhotoEditActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvDate1 = null;
    target.mTvDate2 = null;
    target.mRvPhotos = null;
    target.mCustomImageView = null;
    target.mCustomImageViewBg = null;
    target.mCustomContainer = null;

    // Removing the listeners stops the buttons from keeping references to the activity.
    view2131296447.setOnClickListener(null);
    view2131296447 = null;
    view2131296427.setOnClickListener(null);
    view2131296427 = null;
    view2131296422.setOnClickListener(null);
    view2131296422 = null;

    super.unbind();
  }
}
