/*
 * Binds GooglePhotoActivity's view fields to its layout and sends clicks on the photo directory
 * label and the finish row to onViewClicked. The constructor looks up each view by id under the
 * source view and fails if a view is absent or has the wrong type. It keeps the two clickable
 * views so that unbind can detach their listeners. unbind runs once: it nulls every field it set,
 * clears both listeners, then lets the superclass release its own bindings, and a second call
 * throws.
 */
package com.belnelix.xiaoqingshu.photo.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity_ViewBinding;
import com.belnelix.xiaoqingshu.view.DrawableTextView;
import com.belnelix.xiaoqingshu.view.PhotoListLayout;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class GooglePhotoActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind, so the check there turns a repeated unbind into an exception.
   */
  private GooglePhotoActivity target;

  /**
   * Kept only so that unbind can remove the click listener attached in the constructor.
   */
  private View photoDirClickView;
  private View llFinishClickView;

  public GooglePhotoActivity_ViewBinding(GooglePhotoActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public GooglePhotoActivity_ViewBinding(final GooglePhotoActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mFlContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'mFlContainer'", PhotoListLayout.class);
    View view = Utils.findRequiredView(source, R.id.dtv_photo_dir, "field 'mDtvPhotoDir' and method 'onViewClicked'");
    target.mDtvPhotoDir = Utils.castView(view, R.id.dtv_photo_dir, "field 'mDtvPhotoDir'", DrawableTextView.class);
    photoDirClickView = view;
    // DebouncingOnClickListener drops a click that arrives while one is still being handled, so a
    // double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mDtvFinish = Utils.findRequiredViewAsType(source, R.id.dtv_finish, "field 'mDtvFinish'", TextView.class);
    target.mTvSelectSize = Utils.findRequiredViewAsType(source, R.id.tv_select_size, "field 'mTvSelectSize'", TextView.class);
    target.mRvFiledir = Utils.findRequiredViewAsType(source, R.id.rv_filedir, "field 'mRvFiledir'", RecyclerView.class);
    target.mDesignBottomSheet = Utils.findRequiredViewAsType(source, R.id.design_bottom_sheet, "field 'mDesignBottomSheet'", LinearLayout.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", MaterialProgressBar.class);
    view = Utils.findRequiredView(source, R.id.ll_finish, "field 'mLlFinish' and method 'onViewClicked'");
    target.mLlFinish = Utils.castView(view, R.id.ll_finish, "field 'mLlFinish'", LinearLayout.class);
    llFinishClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    GooglePhotoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated call fails at the check above instead of touching
    // the views again.
    this.target = null;

    target.mFlContainer = null;
    target.mDtvPhotoDir = null;
    target.mDtvFinish = null;
    target.mTvSelectSize = null;
    target.mRvFiledir = null;
    target.mDesignBottomSheet = null;
    target.mProgress = null;
    target.mLlFinish = null;

    photoDirClickView.setOnClickListener(null);
    photoDirClickView = null;
    llFinishClickView.setOnClickListener(null);
    llFinishClickView = null;

    // The superclass releases its bindings last, after this class's own fields and listeners are
    // cleared.
    super.unbind();
  }
}
