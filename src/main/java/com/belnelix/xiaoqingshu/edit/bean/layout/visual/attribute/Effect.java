/*
 * Holds three integer settings, align, direction and vertical, as a serializable bean with plain
 * getters and setters. The code gives the values no range or meaning, and each defaults to 0.
 */
package com.belnelix.xiaoqingshu.edit.bean.layout.visual.attribute;

import java.io.Serializable;

public class Effect implements Serializable {

    private int align;
    private int direction;
    private int vertical;

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getVertical() {
        return vertical;
    }

    public void setVertical(int vertical) {
        this.vertical = vertical;
    }
}
