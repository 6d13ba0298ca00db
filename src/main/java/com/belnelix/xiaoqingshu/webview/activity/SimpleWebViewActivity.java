/*
 * Opens a URL in a MyWebView under a title chosen by the caller. open puts both values in the
 * Intent, initView reads the title and initData loads the URL.
 */
package com.belnelix.xiaoqingshu.webview.activity;

import android.content.Context;
import android.content.Intent;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity;
import com.belnelix.xiaoqingshu.view.MyWebView;

public class SimpleWebViewActivity extends BaseActivity {

    MyWebView mWebview;

    public static void open(Context context, String url, String title) {
        Intent intent = new Intent(context, SimpleWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);

        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // Reads the title through getIntent(), whereas initData receives the Intent as a
        // parameter.
        setTitle(getIntent().getStringExtra("title"));
    }

    @Override
    protected void initData(Intent intent) {
        String url = intent.getStringExtra("url");

        mWebview.loadUrl(url);
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_webview;
    }
}
