/*
 * URL constants for the user-center profile endpoints. Most sit under the user_center path, but
 * the message-center paths use common and the reservation-cancel path uses hospital.
 * URL_BASIC_INFO and URL_MY_ORDER share their names with ProfileBuyerUriProvider constants that
 * point elsewhere, so qualify them with the class name.
 */
package com.lornelio.beauty.service.profile;

/**
 * 提供访问相关的URI以及URL
 */
public class ProfileUriProvider {
    /**
     * 用户基本信息
     */
    public static final String URL_BASIC_INFO = "http://service.example/app/user_center/basic_info";

    /**
     * 提交用户信息
     */
    public static final String URL_SUBMIT_BASIC_INFO = "http://service.example/app/user_center/submit_basic_info";

    /**
     * 提交用户头像
     */
    public static final String URL_SUBMIT_PORTRAIT = "http://service.example/app/user_center/submit_portrait";


    /**
     * 订单列表
     */
    public static final String URL_MY_ORDER = "http://service.example/app/user_center/my_order";

    /**
     * 订单详情
     */
    public static final String URL_MY_ORDER_DETAIL = "http://service.example/app/user_center/order_detail";

    /**
     * Order actions share the user_center prefix with the order list and detail paths above.
     */
    public static final String URL_CANCEL_ORDER = "http://service.example/app/user_center/cancel_order";
    public static final String URL_CONFIRM_RECEIVE = "http://service.example/app/user_center/confirm_receive";

    /**
     * The evaluation list path; deleting one uses URL_DELETE_EVALUATION further down.
     */
    public static final String URL_MY_EVALUATION = "http://service.example/app/user_center/my_evaluation";

    public static final String URL_MY_CART = "http://service.example/app/user_center/my_cart";

    public static final String URL_MY_COLLECT = "http://service.example/app/user_center/my_collect";

    public static final String URL_MY_COUPON = "http://service.example/app/user_center/my_coupon";

    public static final String URL_MY_RESERVATION = "http://service.example/app/user_center/my_reservation";

    /**
     * 消息中心
     */
    public static final String URL_SYSTEM_MESSAGE = "http://service.example/app/common/system_message";
    /**
     * The notice list and its clean action live under the common path, like the system-message
     * path above.
     */
    public static final String URL_NOTICE_MESSAGE = "http://service.example/app/common/notice_message";
    public static final String URL_CLEAN_NOTICE_MESSAGE = "http://service.example/app/common/clean_notice_message";
    /**
     * 取消预约服务
     */
    public static final String URL_CANCEL_PROGRAM_RESERVE = "http://service.example/app/hospital/cancel_program_reserve";
    /**
     * Reservation refund goes through user_center, unlike cancellation, which uses the hospital
     * path.
     */
    public static final String URL_RESERVATION_REFUND = "http://service.example/app/user_center/reservation_refund";

    /**
     * 删除评价
     */
    public static final String URL_DELETE_EVALUATION = "http://service.example/app/user_center/delete_evaluation";

    /**
     * The address paths cover list, delete, add, load-for-edit and submit-edit. Editing needs two
     * calls: URL_ADDRESS_EDIT loads the address and URL_ADDRESS_EDIT_SUBMIT sends the changes.
     */
    public static final String URL_MY_ADDRESS = "http://service.example/app/user_center/my_address";
    public static final String URL_ADDRESS_DELETE = "http://service.example/app/user_center/delete_address";
    public static final String URL_ADDRESS_ADD = "http://service.example/app/user_center/add_address";
    public static final String URL_ADDRESS_EDIT = "http://service.example/app/user_center/edit_address";
    public static final String URL_ADDRESS_EDIT_SUBMIT = "http://service.example/app/user_center/submit_edit_address";
    /**
     * Reservation detail sits under user_center, alongside URL_MY_RESERVATION.
     */
    public static final String URL_RESERVATION_DETAIL = "http://service.example/app/user_center/reservation_detail";
}
