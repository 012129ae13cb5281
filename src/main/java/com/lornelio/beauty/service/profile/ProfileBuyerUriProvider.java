/*
 * URL constants for buyer-side profile endpoints, nearly all under the user_buyer path. Some
 * names, such as URL_BASIC_INFO and URL_MY_ORDER, also appear in ProfileUriProvider with different
 * paths, so the class prefix decides which endpoint is hit. Check the import before using one of
 * these.
 */
package com.lornelio.beauty.service.profile;

/**
 * 提供访问相关的URI以及URL
 */
public class ProfileBuyerUriProvider {
    /**
     * 买手基本信息
     */
    public static final String URL_BASIC_INFO = "http://service.example/app/user_buyer/index";

    /**
     * 退出审核
     */
    public static final String URL_EXIT_APPROVE = "http://service.example/app/user_buyer/exit_approve";

    /**
     * 我的审核信息
     */
    public static final String URL_MY_APPROVE = "http://service.example/app/user_buyer/my_approve";

    /**
     * 发货
     */
    public static final String URL_SHIP_ORDER = "http://service.example/app/user_buyer/ship_order";

    /**
     * 订单关闭
     */
    public static final String URL_CLOSE_ORDER = "http://service.example/app/user_buyer/close_order";

    /**
     * 查看订单详情
     */
    public static final String URL_ORDER_DETAIL = "http://service.example/app/user_buyer/order_detail";

    /**
     * 我的现金包
     */
    public static final String URL_MY_WALLET = "http://service.example/app/user_buyer/my_wallet";

    /**
     * 资金提现
     */
    public static final String URL_FUNDS_WITHDRAW = "http://service.example/app/user_buyer/funds_withdraw";

    /**
     * 提现
     */
    public static final String URL_SUBMIT_ALIPAY_WITHDRAW = "http://service.example/app/user_buyer/submit_alipay_withdraw";
    /**
     * Bank-card counterpart of the Alipay withdrawal submit path above. The two differ only in the
     * alipay/bank segment.
     */
    public static final String URL_SUBMIT_BANK_WITHDRAW = "http://service.example/app/user_buyer/submit_bank_withdraw";

    /**
     * 我的订单
     */
    public static final String URL_MY_ORDER = "http://service.example/app/user_buyer/my_order";

    /**
     * 申请寄卖商品
     */
    public static final String URL_APPLY_GOODS = "http://service.example/app/user_buyer/apply_goods";

    /**
     * 添加商品
     */
    public static final String URL_ADD_GOODS = "http://service.example/app/user_buyer/add_goods";
    /**
     * Edit paths here follow an edit_x / submit_edit_x naming pattern, as do the wuliu and daigou
     * constants below.
     */
    public static final String URL_EDIT_GOODS = "http://service.example/app/user_buyer/edit_goods";

    /**
     * URL_EDIT_WULIU and URL_EDIT_DAIGOU differ only in their last path segment.
     */
    public static final String URL_EDIT_WULIU = "http://service.example/app/user_buyer/edit_wuliu";
    public static final String URL_EDIT_DAIGOU = "http://service.example/app/user_buyer/edit_daigou";

    /**
     * Submit forms of the two edit paths above, each adding the submit_ prefix.
     */
    public static final String URL_SUBMIT_EDIT_WULIU = "http://service.example/app/user_buyer/submit_edit_wuliu";
    public static final String URL_SUBMIT_EDIT_DAIGOU = "http://service.example/app/user_buyer/submit_edit_daigou";

    /**
     * 寄卖商品列表
     */
    public static final String URL_GOODS_LIST = "http://service.example/app/user_buyer/goods_list";
    /**
     * Submit form of URL_EDIT_GOODS, kept apart from it after the goods list.
     */
    public static final String URL_SUBMIT_EDIT_GOODS = "http://service.example/app/user_buyer/submit_edit_goods";
}
