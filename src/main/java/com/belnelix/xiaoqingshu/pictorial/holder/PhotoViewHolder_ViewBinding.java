/*
 * Binds PhotoViewHolder's four views from its layout and routes clicks on the image, the set-cover
 * button and the mask to the single onViewClicked, which tells them apart by view id; unbind
 * clears all of it.
 */
package com.belnelix.xiaoqingshu.pictorial.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;

public class PhotoViewHolder_ViewBinding implements Unbinder {
    private PhotoViewHolder target;

    private View ivImageView;
    private View flSetCoverView;
    private View maskView;

    @UiThread
    public PhotoViewHolder_ViewBinding(final PhotoViewHolder target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing from the layout, and castView throws if
        // the view is not the declared widget type.
        view = Utils.findRequiredView(source, R.id.iv_image, "field 'mIvImage' and method 'onViewClicked'");
        target.mIvImage = Utils.castView(view, R.id.iv_image, "field 'mIvImage'", ImageView.class);
        // The clickable views are kept in their own fields so unbind can detach their listeners
        // after the holder's fields are cleared.
        ivImageView = view;
        // The debouncing listener drops a repeat tap that arrives before the previous click is
        // handled, so one gesture gives one click.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The cover badge has no click handler, so it is looked up and cast in one call.
        target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mIvCover'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.fl_set_cover, "field 'mFlSetCover' and method 'onViewClicked'");
        target.mFlSetCover = Utils.castView(view, R.id.fl_set_cover, "field 'mFlSetCover'", FrameLayout.class);
        flSetCoverView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.mask, "field 'mMask' and method 'onViewClicked'");
        target.mMask = view;
        maskView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Copying to a local lets this.target be cleared before the holder's fields are, so a
        // second unbind hits the null check and throws.
        PhotoViewHolder target = this.target;
        this.target = null;

        target.mIvImage = null;
        target.mIvCover = null;
        target.mFlSetCover = null;
        target.mMask = null;

        ivImageView.setOnClickListener(null);
        ivImageView = null;
        flSetCoverView.setOnClickListener(null);
        flSetCoverView = null;
        maskView.setOnClickListener(null);
        maskView = null;
    }
}
