/*
 * Binds the required MyWebView with id webview into SimpleWebViewActivity's mWebview, using the
 * window's decor view when no root is given, and nulls it on unbind. A second unbind throws
 * IllegalStateException because target is already null.
 */
package com.belnelix.xiaoqingshu.webview.activity;

import android.view.View;

import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity_ViewBinding;
import com.belnelix.xiaoqingshu.view.MyWebView;

public class SimpleWebViewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SimpleWebViewActivity target;

  public SimpleWebViewActivity_ViewBinding(SimpleWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SimpleWebViewActivity_ViewBinding(SimpleWebViewActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mWebview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebview'", MyWebView.class);
  }

  @Override
  public void unbind() {
    SimpleWebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebview = null;

    super.unbind();
  }
}
