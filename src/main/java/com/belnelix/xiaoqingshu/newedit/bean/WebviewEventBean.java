package com.belnelix.xiaoqingshu.newedit.bean;

/**
 * EventBus message carrying the JSON a web page passed to closeWindow.
 */
public class WebviewEventBean {
    /**
     * The raw JSON text exactly as the page sent it; it is not parsed here.
     */
    private String data;

    public WebviewEventBean(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
