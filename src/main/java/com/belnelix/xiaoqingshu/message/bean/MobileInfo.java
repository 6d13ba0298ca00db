/*
 * Holds a mobile string and a saveAt string, each stored exactly as set, with no parsing or
 * checks.
 */
package com.belnelix.xiaoqingshu.message.bean;

public class MobileInfo {
    private String mobile;
    private String saveAt;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSaveAt() {
        return saveAt;
    }

    public void setSaveAt(String saveAt) {
        this.saveAt = saveAt;
    }
}
