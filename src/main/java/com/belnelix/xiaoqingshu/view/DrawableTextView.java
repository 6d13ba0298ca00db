/*
 * Sets compound drawables one side at a time and keeps the other sides from getCompoundDrawables.
 * Each drawable gets explicit bounds through bound, because setCompoundDrawables draws with the
 * bounds a drawable already has. The right one takes the dp size stored by setDrawableRightSize;
 * the left one takes its intrinsic size. setData fills the view from a web title-bar button and
 * loads its icon with Glide.
 */
package com.belnelix.xiaoqingshu.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.belnelix.xiaoqingshu.newedit.bean.NavBarBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * A TextView whose left and right compound drawables can be set from code, the right one with a
 * size in dp.
 */
public class DrawableTextView extends AppCompatTextView {

    /**
     * Right drawable size in px; 0 means use the drawable's own size.
     */
    private int mRightWidth;
    private int mRightHeight;

    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableLeft(Drawable drawable) {
        Drawable[] ds = getCompoundDrawables();
        setCompoundDrawables(bound(drawable, 0, 0), ds[1], ds[2], ds[3]);
    }

    public void setDrawableRight(int resId) {
        Drawable[] ds = getCompoundDrawables();
        Drawable d = resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
        setCompoundDrawables(ds[0], ds[1], bound(d, mRightWidth, mRightHeight), ds[3]);
    }

    public void setDrawableRightSize(int widthDp, int heightDp) {
        // Stored so a right drawable set later through setDrawableRight gets the same size; the
        // current one is resized at once.
        mRightWidth = dp(widthDp);
        mRightHeight = dp(heightDp);
        Drawable[] ds = getCompoundDrawables();
        setCompoundDrawables(ds[0], ds[1], bound(ds[2], mRightWidth, mRightHeight), ds[3]);
    }

    public void setDrawablePadding(int paddingDp) {
        setCompoundDrawablePadding(dp(paddingDp));
    }

    /**
     * Shows a title-bar button a web page asked for (its text, and its icon on the left); no
     * button hides the view.
     */
    public void setData(NavBarBean.ButtonBean button) {
        setVisibility(button == null ? INVISIBLE : VISIBLE);
        if (button == null) return;
        setText(button.getText());
        // Clears any earlier icon, so a reused view shows no stale icon while the new one loads or
        // when the button has none.
        setDrawableLeft(null);
        if (button.getIcon() != null && !button.getIcon().isEmpty()) {
            Glide.with(getContext()).load(button.getIcon()).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    setDrawableLeft(resource);
                }
            });
        }
    }

    private int dp(int value) {
        // Rounds to the nearest px: 24 dp at density 1.5 gives 36 + 0.5, cast to 36.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private static Drawable bound(Drawable d, int width, int height) {
        if (d != null) {
            // A width or height of 0 or less falls back to the intrinsic size on that axis only.
            d.setBounds(0, 0, width > 0 ? width : d.getIntrinsicWidth(), height > 0 ? height : d.getIntrinsicHeight());
        }
        return d;
    }
}
