/*
 * Static flag set to true when a WeChat payment reports success.
 */
package com.belnelix.xiaoqingshu.webview.repository;

public class PayResultHolder {

    public static boolean result = false;

}
