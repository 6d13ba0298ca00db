/*
 * Holds only a token, which stays null until set.
 */
package com.belnelix.xiaoqingshu.splash.bean;

/**
 * 融云配置
 */
public class RongCloudConfig {

    private String token;

    public String getToken() {
        return token;
    }
}
