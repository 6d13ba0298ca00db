package com.belnelix.xiaoqingshu.edit.bean.layout.visual.attribute;

import java.io.Serializable;

/**
 * Pan along x and y as fractions of the image's own width and height.
 */
public class Translate implements Serializable {

    private float x;
    private float y;

    /**
     * Leaves x and y at 0, which means no pan.
     */
    public Translate() {
    }

    /**
     * On a 400-wide image, x = 0.25 moves it by 100.
     */
    public Translate(float x, float y) {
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
