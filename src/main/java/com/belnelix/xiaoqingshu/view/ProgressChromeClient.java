/*
 * Mirrors a WebView's load progress on a ProgressBar: the bar is shown and updated below 100 and
 * hidden at 100.
 */
package com.belnelix.xiaoqingshu.view;

import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class ProgressChromeClient extends WebChromeClient {
    private ProgressBar mProgressView;

    public ProgressChromeClient(ProgressBar webProgress) {
        mProgressView = webProgress;
        // Max 100 matches the 0–100 scale of newProgress, so values pass through unchanged.
        mProgressView.setMax(100);
        mProgressView.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        // At 100 the bar is hidden without its progress being set to 100.
        if (newProgress == 100) {
            mProgressView.setVisibility(View.GONE);
        } else {
            mProgressView.setProgress(newProgress);
            if (mProgressView.getVisibility() != View.VISIBLE) {
                mProgressView.setVisibility(View.VISIBLE);
            }
        }
    }
}
