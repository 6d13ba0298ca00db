package com.belnelix.xiaoqingshu.edit.bean.layout.visual.attribute;

import java.io.Serializable;

/**
 * Frame drawn around a picture: stroke width and corner radius in layout units, colour as a
 * "#rrggbb" string.
 */
public class Border implements Serializable {

    /**
     * Whole layout units, 0 until set.
     */
    private int width;
    private int radius;
    /**
     * Includes the leading '#', for example "#ff0000".
     */
    private String color;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
