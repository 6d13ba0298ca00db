/*
 * Groups three parts of one user's record, FullUserInfo, VipInfo and MobileInfo, as plain fields
 * with getters and setters; each stays null until it is set.
 */
package com.belnelix.xiaoqingshu.message.bean;

public class BelnelixUserInfo {
    private FullUserInfo user;
    private VipInfo vip;
    private MobileInfo mobile;

    public FullUserInfo getUser() {
        return user;
    }

    public void setUser(FullUserInfo user) {
        this.user = user;
    }

    public VipInfo getVip() {
        return vip;
    }

    public void setVip(VipInfo vip) {
        this.vip = vip;
    }

    public MobileInfo getMobile() {
        return mobile;
    }

    public void setMobile(MobileInfo mobile) {
        this.mobile = mobile;
    }
}
