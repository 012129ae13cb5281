/*
 * Holds the endpoint constants that OrderCore sends its order requests to, one per operation.
 */
package com.lornelio.beauty.service.purchase;

/**
 * Description : 订单所有关的网络请求
 */
public class OrderUriProvider {
    public static final String URL_ADD_CART = "https://api.shop.example/app/order/add_cart"; // 加入购物车

    public static final String URL_CONFIRM_ORDER = "https://api.shop.example/app/order/confirm_order";// 确认订单

    public static final String URL_SUBMIT_ORDER = "https://api.shop.example/app/order/submit_order";// 提交订单

    /**
     * A separate endpoint from URL_SUBMIT_ORDER although both carry the same inline label;
     * submitCartOrder posts here.
     */
    public static final String URL_SUBMIT_CART_ORDER = "https://api.shop.example/app/order/submit_cart_order";// 提交订单

    public static final String URL_ORDER_PAY = "https://api.shop.example/app/order/order_pay";// 订单支付

}
