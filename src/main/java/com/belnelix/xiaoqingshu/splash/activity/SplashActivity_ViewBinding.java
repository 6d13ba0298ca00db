/*
 * Butter Knife binding for SplashActivity: the constructor lets the base binding run, then looks
 * up five views by id in the source view and stores them in the activity's fields. unbind clears
 * those fields again before handing over to the base unbind.
 */
package com.belnelix.xiaoqingshu.splash.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity_ViewBinding;
import com.belnelix.xiaoqingshu.view.AdProgressView;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

public class SplashActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // Uses the window's decor view as the root to search for the bound views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view is of another type; the
    // quoted field name goes into that error message.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vvp_features, "field 'mViewPager'", VerticalViewPager.class);
    target.mLlDetailBtn = Utils.findRequiredViewAsType(source, R.id.ll_detail_btn, "field 'mLlDetailBtn'", LinearLayout.class);
    target.mOpenScreen = Utils.findRequiredViewAsType(source, R.id.open_screen, "field 'mOpenScreen'", RelativeLayout.class);
    target.mAdProgressView = Utils.findRequiredViewAsType(source, R.id.cpv_progress, "field 'mAdProgressView'", AdProgressView.class);
    target.mOpenScreenImageView = Utils.findRequiredViewAsType(source, R.id.iv_open_screen, "field 'mOpenScreenImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // Unbinding is allowed once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mLlDetailBtn = null;
    target.mOpenScreen = null;
    target.mAdProgressView = null;
    target.mOpenScreenImageView = null;

    super.unbind();
  }
}
