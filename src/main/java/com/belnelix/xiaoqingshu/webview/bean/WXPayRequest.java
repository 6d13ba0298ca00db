package com.belnelix.xiaoqingshu.webview.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The WeChat pay credential a web page hands to the app (JS pay / requestPay): the fields of a
 * WeChat PayReq, under WeChat's own names.
 */
public class WXPayRequest {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * Kept as the string the page sends, not parsed to a number.
     */
    private String timestamp;
    /**
     * "package" is a Java keyword, so the JSON key "package" is mapped to packageValue and read
     * back through getPackage.
     */
    @SerializedName("package")
    private String packageValue;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackage() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }
}
