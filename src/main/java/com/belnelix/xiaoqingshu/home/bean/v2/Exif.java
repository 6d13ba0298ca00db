package com.belnelix.xiaoqingshu.home.bean.v2;

import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry;

import java.io.Serializable;

/**
 * What is known of a photo file: when it was taken (seconds) and its pixel size [width, height].
 */
public class Exif implements Serializable {
    private long date;
    private int[] size;
    /**
     * Only the setter fills coords; neither constructor does.
     */
    private float[] coords;

    public Exif() {
    }

    /**
     * The size is left unknown here; Page.setImagesCompressedPath measures it from the file.
     */
    public Exif(PhotoEntry entry) {
        // The entry's time is in milliseconds: 1500000000123 becomes 1500000000 seconds, and the
        // remainder is dropped.
        this.date = entry.getTokenDate() / 1000;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int[] getSize() {
        return size;
    }

    public void setSize(int[] size) {
        this.size = size;
    }

    public float[] getCoords() {
        return coords;
    }

    public void setCoords(float[] coords) {
        this.coords = coords;
    }
}
