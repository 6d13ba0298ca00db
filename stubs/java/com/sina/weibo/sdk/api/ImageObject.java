// Stand-in for the Sina Weibo SDK 4.x (com.sina.weibo.sdk), which no registry serves in this API (the served
// 11.x is the new IWBAPI one). The Weibo app that would take the share is not on this machine: the image part of a post, kept as JPEG bytes (the
// caller may recycle the Bitmap right after sharing).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {
    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }
}
