package com.belnelix.xiaoqingshu.photo.bean;

import java.io.Serializable;

/**
 * Facts of an image file kept with a layout picture: its pixel size, width first.
 */
public class Exif implements Serializable {
    /**
     * Null until set; index 0 is the width.
     */
    private int[] size;

    public Exif() {
    }

    public int[] getSize() {
        return size;
    }

    public void setSize(int[] size) {
        this.size = size;
    }
}
