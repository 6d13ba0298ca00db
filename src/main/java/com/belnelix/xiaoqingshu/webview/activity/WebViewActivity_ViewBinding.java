/*
 * Fills WebViewActivity's mWebView and mIvBack from the required views with ids webview and
 * iv_back in the given root, or in the window's decor view for the one-argument constructor. A
 * missing id or a view of the wrong type fails during binding.
 */
package com.belnelix.xiaoqingshu.webview.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity_ViewBinding;
import com.belnelix.xiaoqingshu.view.MyWebView;

public class WebViewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private WebViewActivity target;

  public WebViewActivity_ViewBinding(WebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", MyWebView.class);
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first marks this binding as spent, so any later unbind throws instead
    // of running again.
    this.target = null;

    target.mWebView = null;
    target.mIvBack = null;

    super.unbind();
  }
}
