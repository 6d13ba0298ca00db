/*
 * Read-only holder for one startup-alert button: its label text and the forward address.
 */
package com.belnelix.xiaoqingshu.splash.bean;

import java.io.Serializable;

/**
 * 启动提示框按钮：文字和跳转地址
 */
public class AlertButton implements Serializable {

    private String text;
    private String forward;

    public String getText() {
        return text;
    }

    public String getForward() {
        return forward;
    }
}
