/*
 * Builds the editing canvas for one layout payload inside a FrameLayout. draw first sizes the root
 * to the display size and gives LayoutSizeUtils both sizes, then clears the old children and adds
 * views in a fixed order: the background image, one view per picture, then one view per text.
 * Because later children draw on top, text covers pictures and pictures cover the background. Each
 * child gets its size, margins and optional rotation from the payload, converted by
 * LayoutSizeUtils.
 */
package com.belnelix.xiaoqingshu.edit.presenter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belnelix.xiaoqingshu.edit.bean.layout.Payload;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.CompositePicture;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.Picture;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.Text;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.Visual;
import com.belnelix.xiaoqingshu.edit.callback.PhotoEditProxy;
import com.belnelix.xiaoqingshu.edit.mediaview.CompositePictureMediaView;
import com.belnelix.xiaoqingshu.edit.mediaview.TextMediaView;
import com.belnelix.xiaoqingshu.glide.ImageLoader;
import com.belnelix.xiaoqingshu.utils.Format;
import com.belnelix.xiaoqingshu.utils.LayoutSizeUtils;

public class RenderingEngine {

    public void draw(final FrameLayout rootView, final int[] detailSize, final Payload payloadBean, PhotoEditProxy proxy) {

        // This has to happen before children are sized, since initEditSize receives the layout and
        // display sizes that the later getSize and getPosition conversions use.
        initLayoutParams(rootView, detailSize, payloadBean.getSize());

        // Clears the previous render so redrawing does not stack duplicate views.
        rootView.removeAllViews();

        initBackground(rootView, payloadBean);

        if (!Format.isEmpty(payloadBean.getPicture())) {
            for (Picture picture : payloadBean.getPicture()) {
                CompositePictureMediaView pictureMedia;

                pictureMedia = new CompositePictureMediaView(rootView.getContext(), proxy);

                initMediaLayoutParams(pictureMedia, picture);

                // Each picture entry is cast to CompositePicture, so a picture of another subtype
                // would throw here.
                pictureMedia.setData((CompositePicture) picture);

                rootView.addView(pictureMedia.getRootView());
            }
        }

        for (Text text : payloadBean.getText()) {
            TextMediaView textMedia = new TextMediaView(rootView.getContext(), proxy);
            initMediaLayoutParams(textMedia, text);
            textMedia.setData(text);
            rootView.addView(textMedia.getRootView());
        }

    }

    /**
     * Places a child at the converted position with the converted size, as margins inside the
     * FrameLayout.
     */
    private void initMediaLayoutParams(View cpView, Visual visual) {
        int width;
        int height;
        int[] size = LayoutSizeUtils.getSize(visual.getSize());
        width = size[0];
        height = size[1];
        int leftMarging = 0;
        int topMarging = 0;
        int[] position = LayoutSizeUtils.getPosition(visual.getPosition());
        leftMarging = position[0];
        topMarging = position[1];
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = leftMarging;
        params.topMargin = topMarging;
        cpView.setLayoutParams(params);

        // Rotation is applied only when both transform and rotate are present; otherwise the view
        // keeps its current rotation.
        if (visual.getTransform() != null
                && visual.getTransform().getRotate() != null) {
            cpView.setRotation(visual.getTransform().getRotate().getAngle());
        }
    }

    private void initLayoutParams(FrameLayout rootView, int[] detailSize, int[] layoutSize) {
        // The first two arguments are the payload size and the last two are the display size.
        LayoutSizeUtils.initEditSize(layoutSize[0], layoutSize[1], detailSize[0], detailSize[1]);
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        params.width = detailSize[0];
        params.height = detailSize[1];
        rootView.requestLayout();
    }

    private void initBackground(FrameLayout rootView, Payload payloadBean) {
        if (!TextUtils.isEmpty(payloadBean.getColor())) {
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
            rootView.setBackgroundColor(Color.parseColor(payloadBean.getColor()));
        }

        if (!TextUtils.isEmpty(payloadBean.getImage())) {
            // The background image is added as the first child, so every picture and text view
            // draws above it.
            ImageView imageView = new ImageView(rootView.getContext());
            ImageLoader.loadEditImageCenterCrop(rootView.getContext(), payloadBean.getImage(), imageView);
            rootView.addView(imageView);
        }
    }

}
