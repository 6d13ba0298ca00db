/*
 * Wraps a View so that ObjectAnimator can animate it by property name. A name such as "width"
 * resolves by reflection to setWidth and getWidth. Each setter records the value in a field and
 * pushes it to the view; each getter reads the view's current value instead. Width and height go
 * through the view's layout params, not its drawing transform.
 */
package com.obbevo.framework.animation;

import android.view.View;

public class ViewAnimationProxy{
    private View mView;

    private float width;
    private float height;
    private float translateX;
    private float translateY;
    private float scaleX;
    private float scaleY;
    /**
     * Only stored and returned here; setting it does not touch the view.
     */
    private float scale;
    private float alpha;

    public float getTranslateX() {
        return mView.getTranslationX();
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
        mView.setTranslationX(translateX);
    }

    public float getTranslateY() {
        return mView.getTranslationY();
    }

    public void setTranslateY(float translateY) {
        this.translateY = translateY;
        mView.setTranslationY(translateY);
    }

    public float getScaleX() {
        return mView.getScaleX();
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
        mView.setScaleX(scaleX);
    }

    public float getScaleY() {
        return mView.getScaleY();
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
        mView.setScaleY(scaleY);
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getAlpha() {
        return mView.getAlpha();
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        mView.setAlpha(alpha);
    }

    public ViewAnimationProxy(View mView) {
        this.mView = mView;
    }

    public float getHeight() {
        return mView.getHeight();
    }

    public void setHeight(float height) {
        this.height = height;
        // The float is truncated to an int, for example 120.7 becomes 120. getLayoutParams must be
        // non-null, which normally means the view has been added to a parent.
        mView.getLayoutParams().height= (int) height;
        // Changing layout params has no visible effect until a new layout pass, which this call
        // requests.
        mView.requestLayout();
    }

    public float getWidth() {
        return mView.getWidth();
    }

    public void setWidth(float width) {
        this.width = width;
        mView.getLayoutParams().width= (int) width;
        mView.requestLayout();
    }
}
