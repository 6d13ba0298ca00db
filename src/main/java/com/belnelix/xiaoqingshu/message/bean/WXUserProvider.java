package com.belnelix.xiaoqingshu.message.bean;

/**
 * One WeChat app binding of the user, as the user call returns it (no field is read by the app).
 */
public class WXUserProvider {
}
