/*
 * Displays the held string as a center-cropped image through ImageLoader; initView creates the one
 * ImageView that refreshView later fills, so refreshView needs initView to have run first.
 */
package com.belnelix.xiaoqingshu.edit.mediaview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.belnelix.xiaoqingshu.glide.ImageLoader;

public class BackgroundMediaView extends MediaView<String> {

    private ImageView mImageView;

    public BackgroundMediaView(Context context) {
        super(context);
    }

    @Override
    protected View initView() {
        mImageView = new ImageView(context);
        return mImageView;
    }

    @Override
    public void refreshView() {
        ImageLoader.loadEditImageCenterCrop(context, data, mImageView);
    }

    @Override
    protected void initData() {

    }
}
