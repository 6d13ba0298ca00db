/*
 * Holds one string, expiredAt, stored as given and never parsed here.
 */
package com.belnelix.xiaoqingshu.message.bean;

public class VipInfo {

    private String expiredAt;

    public String getExpiredAt() {
        return expiredAt;
    }

    public void setExpiredAt(String expiredAt) {
        this.expiredAt = expiredAt;
    }
}
