/*
 * Serializable holder for the single angle of a Transform's rotate part.
 */
package com.belnelix.xiaoqingshu.edit.bean.layout.visual.attribute;

import java.io.Serializable;

/**
 * Rotation of an element in degrees.
 */
public class Rotate implements Serializable {

    /**
     * Stays 0 when never set.
     */
    private float angle;

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }
}
