package com.belnelix.xiaoqingshu.setting.bean;

/**
 * Body of the send-SMS-code call: the phone number to bind.
 */
public class SendVerificationCodeRequest {
    /**
     * Only the constructor sets this; nothing reads it back here.
     */
    private String mobile;

    public SendVerificationCodeRequest(String mobile) {
        this.mobile = mobile;
    }
}
