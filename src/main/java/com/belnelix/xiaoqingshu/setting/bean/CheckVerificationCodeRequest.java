package com.belnelix.xiaoqingshu.setting.bean;

/**
 * Body of the check-SMS-code call: the code the user typed.
 */
public class CheckVerificationCodeRequest {
    /**
     * Only the constructor sets this; nothing reads it back here.
     */
    private String code;

    public CheckVerificationCodeRequest(String code) {
        this.code = code;
    }
}
