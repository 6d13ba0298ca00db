/*
 * Holds a payment credential and a provider string, and turns that string into a PayMode so
 * callers can test for WeChat Pay through isWxPay.
 */
package com.belnelix.xiaoqingshu.newedit.bean

class PayBean {
    /**
     * credential : 支付信息
     * provider : 支付模式：weixin-微信支付、alipay-支付宝支付
     */

    var credential: String? = null
    private var provider: String? = null

    var payMode: PayMode? = null
        private set

    val isWxPay: Boolean
        get() = payMode === PayMode.WXPAY

    /**
     * Any provider other than "weixin" or "alipay" falls back to WXPAY. Until this is called,
     * payMode stays null and isWxPay is false.
     */
    fun setProvider(provider: String) {
        this.provider = provider
        if (provider == PayMode.WXPAY.paymode) {
            payMode = PayMode.WXPAY
        } else if (provider == PayMode.ALIPAY.paymode) {
            payMode = PayMode.ALIPAY
        } else {
            payMode = PayMode.WXPAY
        }
    }

    enum class PayMode {
        WXPAY("weixin"), ALIPAY("alipay");

        var paymode: String

        constructor(paymode: String) {
            this.paymode = paymode
        }
    }
}
