package com.belnelix.xiaoqingshu.webview.js2javabean;

import java.util.List;

/**
 * The arguments of JS chooseImage: how many photos to pick and, with sizeType ["original"], that
 * the originals rather than the compressed copies go back to the page.
 */
public class SelectImage {
    /**
     * minCount and maxCount bound how many photos the picker lets the user choose.
     */
    private int minCount;
    private int maxCount;
    /**
     * Null until set; only the value "original" asks for the uncompressed files.
     */
    private List<String> sizeType;

    public int getMinCount() {
        return minCount;
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public List<String> getSizeType() {
        return sizeType;
    }

    public void setSizeType(List<String> sizeType) {
        this.sizeType = sizeType;
    }
}
