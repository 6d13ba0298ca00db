package com.belnelix.xiaoqingshu.edit.bean.cover;

import java.io.Serializable;

/**
 * Rule for one field of a cover form: the longest input allowed, and for the cover image the
 * crop aspect size and the mask image shown while cropping.
 */
public class RuleItem implements Serializable {

    /**
     * maxLength is 0 until set. Any field type added here must be serializable, like the rest.
     */
    private int maxLength;
    private int[] size;
    /**
     * mask stays null until set.
     */
    private String mask;

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int[] getSize() {
        return size;
    }

    public void setSize(int[] size) {
        this.size = size;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }
}
