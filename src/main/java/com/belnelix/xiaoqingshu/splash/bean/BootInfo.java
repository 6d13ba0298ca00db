/*
 * Holds the boot configuration that SplashRepository parses from the boot response: a
 * customer-service address plus nested groups for the open screen, print pages, a startup alert
 * and RongCloudConfig settings. Every field has a plain getter and setter; only the
 * customer-service getter adds logic.
 */
package com.belnelix.xiaoqingshu.splash.bean;

/**
 * 启动种子
 */

public class BootInfo {

    private String CustomerServiceUrl;
    private OpenScreen openScreen;
    private PrintConfig print;
    private AlertConfig alert;
    private RongCloudConfig rongCloud;

    public String getCustomerServiceUrl() {
        // Never returns null: when the response left the field unset, or a caller set it to null,
        // a fixed fallback string is returned, so callers can use the result without a null check.
        if (CustomerServiceUrl == null) {
            return "ichuyeqingshu://scenarios/openminprogram/gh_YOUR_APP_ID?path=pages/index/index?from=xiaoqingshu";
        }
        return CustomerServiceUrl;
    }

    public void setCustomerServiceUrl(String customerServiceUrl) {
        CustomerServiceUrl = customerServiceUrl;
    }

    public OpenScreen getOpenScreen() {
        return openScreen;
    }

    public void setOpenScreen(OpenScreen openScreen) {
        this.openScreen = openScreen;
    }

    public PrintConfig getPrint() {
        return print;
    }

    public void setPrint(PrintConfig print) {
        this.print = print;
    }

    public AlertConfig getAlert() {
        return alert;
    }

    public void setAlert(AlertConfig alert) {
        this.alert = alert;
    }

    public RongCloudConfig getRongCloud() {
        return rongCloud;
    }

    public void setRongCloud(RongCloudConfig rongCloud) {
        this.rongCloud = rongCloud;
    }
}
