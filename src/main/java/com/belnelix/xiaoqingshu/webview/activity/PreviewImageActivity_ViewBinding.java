/*
 * Connects PreviewImageActivity's pager, progress bar and drag layout fields to the views with
 * matching ids in a root view, and clears them on unbind. The one-argument constructor uses the
 * window's decor view as that root. Each lookup is required, so a missing id or a view of the
 * wrong type fails while binding instead of later.
 */
package com.belnelix.xiaoqingshu.webview.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity_ViewBinding;
import com.obbevo.baseview.layout.ScrollCloseLayout;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class PreviewImageActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PreviewImageActivity target;

  public PreviewImageActivity_ViewBinding(PreviewImageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PreviewImageActivity_ViewBinding(PreviewImageActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mVpImages = Utils.findRequiredViewAsType(source, R.id.vp_images, "field 'mVpImages'", ViewPager.class);
    target.mPbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mPbLoading'", MaterialProgressBar.class);
    target.mScrollCloseLayout = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollCloseLayout'", ScrollCloseLayout.class);
  }

  @Override
  public void unbind() {
    PreviewImageActivity target = this.target;
    // unbind can run once only. The first call sets target to null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVpImages = null;
    target.mPbLoading = null;
    target.mScrollCloseLayout = null;

    // The subclass fields are cleared before the base class unbinds its own.
    super.unbind();
  }
}
