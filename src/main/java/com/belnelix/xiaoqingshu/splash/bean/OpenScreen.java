/*
 * Read-only holder for the splash ad: image address, waiting time and the address a tap opens.
 */
package com.belnelix.xiaoqingshu.splash.bean;

/**
 * 开屏广告：图片地址、停留秒数和点击跳转地址
 */
public class OpenScreen {

    private String thumbnail;
    private int waiting;
    private String url;

    public String getThumbnail() {
        return thumbnail;
    }

    public int getWaiting() {
        return waiting;
    }

    public String getUrl() {
        return url;
    }
}
