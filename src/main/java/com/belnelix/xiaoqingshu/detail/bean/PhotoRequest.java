package com.belnelix.xiaoqingshu.detail.bean;

import com.belnelix.xiaoqingshu.home.bean.v2.Photo;

/**
 * One photo of a layout request (TomgoRequestParams.image): its source and pixel size
 * [width, height], which the layout script fits into the page's cells.
 */
public class PhotoRequest {

    private String src;
    private int[] size;

    /**
     * photo must not be null; its source and size are copied out once here.
     */
    public PhotoRequest(Photo photo) {
        src = photo.getSrc();
        // The order is [width, height]: a 4000 by 3000 photo gives {4000, 3000}.
        size = new int[]{photo.getWidth(), photo.getHeight()};
    }

    public String getSrc() {
        return src;
    }

    public int[] getSize() {
        return size;
    }
}
