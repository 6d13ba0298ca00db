/*
 * Base holder for a media view that makes its held data of type T publicly readable.
 */
package com.belnelix.xiaoqingshu.edit.mediaview;

import android.content.Context;

import com.belnelix.xiaoqingshu.base.BaseHolder;

public abstract class MediaView<T> extends BaseHolder<T> {

    public MediaView(Context context) {
        super(context);
    }

    public T getData() {
        return data;
    }
}
