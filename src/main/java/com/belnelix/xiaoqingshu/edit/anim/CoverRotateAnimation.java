/*
 * Animation that tilts a view about the Y axis from 0 to 7 degrees as interpolated time runs 0 to
 * 1, around a centre set by setCenter.
 */
package com.belnelix.xiaoqingshu.edit.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CoverRotateAnimation extends Animation {

    //设置中心点
    private float mCenterX = 0.0f;
    private float mCenterY = 0.0f;

    private Camera camera = new Camera();


    public void setCenter(float centerX, float centerY) {
        mCenterX = centerX;
        mCenterY = centerY;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {

        Matrix matrix = transformation.getMatrix();

        camera.save();
        camera.translate(0, 0, -20.0f);
        camera.rotateY(7 * interpolatedTime);
        camera.getMatrix(matrix);
        camera.restore();

        // Moving the pivot to the origin first and back afterwards makes the rotation turn around
        // the centre, not the top-left corner.
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }
}
