/*
 * Holds a BelnelixUser, a WXUser and a list of WXUserProvider entries as plain settable fields.
 */
package com.belnelix.xiaoqingshu.message.bean;

import java.util.List;

public class FullUserInfo {
    private BelnelixUser belnelix;
    private WXUser weixin;
    private List<WXUserProvider> weixinUserProviders;

    public BelnelixUser getBelnelix() {
        return belnelix;
    }

    public void setBelnelix(BelnelixUser belnelix) {
        this.belnelix = belnelix;
    }

    public WXUser getWeixin() {
        return weixin;
    }

    public void setWeixin(WXUser weixin) {
        this.weixin = weixin;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * object; it is null until set.
     */
    public List<WXUserProvider> getWeixinUserProviders() {
        return weixinUserProviders;
    }

    public void setWeixinUserProviders(List<WXUserProvider> weixinUserProviders) {
        this.weixinUserProviders = weixinUserProviders;
    }
}
