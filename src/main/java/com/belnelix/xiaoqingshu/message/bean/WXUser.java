package com.belnelix.xiaoqingshu.message.bean;

/**
 * The WeChat account bound to the user, as the user call returns it (no field is read by the app).
 */
public class WXUser {
}
