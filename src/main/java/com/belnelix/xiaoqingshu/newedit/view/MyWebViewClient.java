/*
 * WebViewClient for the Tencent smtt WebView. It hands links in the app's own scheme to
 * UriResolveUtisl and serves local files requested under a localhost file prefix as image
 * responses.
 */
package com.belnelix.xiaoqingshu.newedit.view;

import android.graphics.BitmapFactory;
import android.net.Uri;

import com.belnelix.xiaoqingshu.utils.UriResolveUtisl;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.FileInputStream;
import java.io.IOException;

public class MyWebViewClient extends WebViewClient {


    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        Uri url = request.getUrl();

        // A true result from the resolver tells the web view the link was handled and must not
        // load. All other URLs get the default handling.
        if (url != null && url.toString().contains("ichuyeqingshu://")) {
            return UriResolveUtisl.INSTANCE.resolve(webView.getContext(), url);
        }

        return super.shouldOverrideUrlLoading(webView, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

        WebResourceResponse[]webResourceResponses = {null};

        if (url.contains("http://localhost/file://")) {

            // The prefix is removed wherever it occurs, and Uri parsing drops any query or
            // fragment, leaving a plain file path.
            String path = url.replace("http://localhost/file://", "");
            Uri uri = Uri.parse(path);
            path = uri.getPath();

            FileInputStream fileInputStream = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes only the bounds. A null outMimeType means the file is not a decodable
                // image, so no response is built. Any readable image is labelled image/png.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                if (options.outMimeType != null) {
                    fileInputStream = new FileInputStream(path);
                    webResourceResponses[0] = new WebResourceResponse("image/png", "UTF-8", fileInputStream);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }


        }

        if (webResourceResponses[0] != null) {
            return webResourceResponses[0];
        }

        return super.shouldInterceptRequest(view, url);
    }

}
