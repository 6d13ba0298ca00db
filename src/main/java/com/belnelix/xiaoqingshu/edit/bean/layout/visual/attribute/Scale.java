/*
 * Serializable pair of factors forming the optional scale part of a Transform.
 */
package com.belnelix.xiaoqingshu.edit.bean.layout.visual.attribute;

import java.io.Serializable;

/**
 * Scale factors along x and y; 1 means unscaled.
 */
public class Scale implements Serializable {

    private float x;
    private float y;

    /**
     * Leaves both factors at 0 rather than the unscaled value 1.
     */
    public Scale() {
    }

    public Scale(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
