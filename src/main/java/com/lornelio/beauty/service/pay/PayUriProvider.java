/*
 * Holds the notify URL that PayCore passes to every Alipay payment.
 */
package com.lornelio.beauty.service.pay;

public class PayUriProvider {
    /**
     * 支付宝的接口验证
     */
    public static final String ALI_PAY_NOTIFY_URL = "http://service.example/app/order/alipay_notify";
}
