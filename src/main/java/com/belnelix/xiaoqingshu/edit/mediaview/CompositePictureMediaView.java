/*
 * Builds one picture slot of a page from a CompositePicture. setData stores the data, then stacks
 * an optional background image and the box rotation, and, when a picture is present, adds a
 * CustomImageView with an optional mask on top. Taps on that image go to the PhotoEditProxy given
 * at construction, which receives the whole view and can read its data back through getData.
 */
package com.belnelix.xiaoqingshu.edit.mediaview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belnelix.xiaoqingshu.edit.activity.PageEditActivity;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.CompositePicture;
import com.belnelix.xiaoqingshu.edit.callback.PhotoEditProxy;
import com.belnelix.xiaoqingshu.glide.ImageLoader;

public class CompositePictureMediaView extends FrameLayout {

    private ImageView mImageView;
    private CompositePicture data;
    private PhotoEditProxy mPhotoEditProxy;

    public CompositePictureMediaView(Context context, PhotoEditProxy proxy) {
        super(context);
        mPhotoEditProxy = proxy;
    }

    public CompositePicture getData() {
        return data;
    }

    /**
     * The background must be added before the image, because a FrameLayout draws later children
     * over earlier ones.
     */
    public void setData(CompositePicture data) {
        this.data = data;
        initBoxBackground();
        initImage();
    }

    private void initBoxBackground() {
        // The tag holds the picture's image when a picture exists and the background image
        // otherwise.
        setTag(data.getPicture() != null ? data.getImage() : data.getBackgroundImage());
        if (!TextUtils.isEmpty(data.getBackgroundImage())) {
            ImageView imageView = new ImageView(getContext());
            ImageLoader.loadEditImageCenterCrop(getContext(), data.getBackgroundImage(), imageView);
            addView(imageView);
        }
        // Without a transform or a rotate entry, the box keeps its default rotation.
        if (data.getTransform() == null || data.getTransform().getRotate() == null) {
            return;
        }
        setRotation(data.getTransform().getRotate().getAngle());
    }

    private void initImage() {
        if (data.getPicture() == null) {
            return;
        }
        // Each branch yields a CustomImageView, which the casts below rely on.
        if (mPhotoEditProxy instanceof PageEditActivity) {
            mImageView = new CustomImageView(getContext());
            ((CustomImageView)mImageView).setImageData(data.getPicture());
        } else if (!TextUtils.isEmpty(data.getMask())) {
            mImageView = new CustomImageView(getContext());
            ((CustomImageView)mImageView).setImageData(data.getPicture());
        } else {
            mImageView = new CustomImageView(getContext());
            ((CustomImageView)mImageView).setImageData(data.getPicture());
        }
        if(data.getMask() != null) {
            ((CustomImageView) mImageView).setMask(data.getMask());
        }
        addView(mImageView);
        // With a null proxy, no click listener is set and the image only displays.
        if (mPhotoEditProxy != null) {
            mImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPhotoEditProxy.onPhotoEdit(CompositePictureMediaView.this);
                }
            });
        }
    }
}
