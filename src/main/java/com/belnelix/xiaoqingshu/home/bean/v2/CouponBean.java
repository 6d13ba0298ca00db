package com.belnelix.xiaoqingshu.home.bean.v2;

/**
 * The discount popup: its picture and the page a tap on it opens.
 */
public class CouponBean {
    private String thumbnail;
    /**
     * Both thumbnail and forward may be null until set.
     */
    private String forward;

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getForward() {
        return forward;
    }

    public void setForward(String forward) {
        this.forward = forward;
    }
}
