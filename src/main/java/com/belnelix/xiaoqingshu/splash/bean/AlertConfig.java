/*
 * Read-only holder for the startup alert: title, content and its buttons. getButtons returns null
 * when the field was never set.
 */
package com.belnelix.xiaoqingshu.splash.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 启动提示框配置
 */
public class AlertConfig implements Serializable {

    private String title;
    private String content;
    private List<AlertButton> buttons;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<AlertButton> getButtons() {
        return buttons;
    }
}
