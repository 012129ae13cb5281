/*
 * Holds the fixed request addresses for the hospital, doctor, review, coupon, search, project and
 * reservation features as public static final strings, so callers read them without creating an
 * instance. Each constant is a complete absolute address on one host, and all but
 * URL_HOSPITAL_PROJECT_DETAIL_WEB share the same app/hospital path prefix. Nothing here builds
 * query strings or request bodies; callers add those themselves.
 */
package com.lornelio.beauty.service.hospital;

/**
 * Each value is a compile-time constant, so classes that read these fields get the string inlined
 * when they are compiled, and changing an address means recompiling those callers too.
 * URL_HOSPITAL_COLLECT and URL_HOSPITAL_COLLECTION differ only in their last path segment, so they
 * name separate endpoints and cannot be swapped for each other.
 */
public class HospitalUrlProvider {

    /**医院列表*/
    public static final String URL_HOSTPITAL_LIST = "http://api.example/app/hospital/list_view";

    /**医院详情*/
    public static final String URL_HOSPITAL_DETAIL = "http://api.example/app/hospital/hospital_detail";

    /**收藏和取消收藏*/
    public static final String URL_HOSPITAL_COLLECT = "http://api.example/app/hospital/collect_hospital";

    /**收藏医院*/
    public static final String URL_HOSPITAL_COLLECTION = "http://api.example/app/hospital/collect_hostpital";

    /**医院团队切换*/
    public static final String URL_HOSPITAL_DOCTOR_LIST = "http://api.example/app/hospital/doctors_list";

    /**医生详情*/
    public static final String URL_HOSPITAL_DOCTOR_PROFILE = "http://api.example/app/hospital/doctor_detail";

    /**医院评价列表*/
    public static final String URL_HOSPITAL_COMMENT_LIST = "http://api.example/app/hospital/hospital_evaluation_list";

    /**获取优惠券列表*/
    public static final String URL_HOSPITAL_DISCOUNT_LIST = "http://api.example/app/hospital/coupon_reserve_list";

    /**获取评价标签列表*/
    public static final String URL_HOSPITAL_EVALUATION_TAGS = "http://api.example/app/hospital/evaluation_tags";

    /**搜索*/
    public static final String URL_HOSPITAL_SEARCH_LIST = "http://api.example/app/hospital/hospital_search";

    /*=========================================项目详情===========================================*/
    /**获取热门预约(项目列表)*/
    public static final String URL_HOSPITAL_PROJECT_LIST = "http://api.example/app/hospital/program_list";

    /**项目详情*/
    public static final String URL_HOSPITAL_PROJECT_DETAIL = "http://api.example/app/hospital/program_detail";

    /**项目详情网页版*/
    public static final String URL_HOSPITAL_PROJECT_DETAIL_WEB = "http://api.example/program/detail";

    /**项目评价列表*/
    public static final String URL_HOSPITAL_PROJECT_COMMENT_LIST = "http://api.example/app/hospital/program_evaluation_list";

    /*=========================================医院预约===========================================*/
    /**医院预约提交*/
    public static final String URL_HOSPITAL_SUBMIT_RESERVATION = "http://api.example/app/hospital/submit_program_reserve";
    /**确认预约*/
    public static final String URL_HOSPITAL_CONFIRM_RESERVATION = "http://api.example/app/hospital/program_reserve";

    /**立即支付*/
    public static final String URL_HOSPITAL_PAY_MONEY = "http://api.example/app/hospital/program_reserve_pay";

    /**取消预约订单*/
    public static final String URL_HOSPITAL_CANCEL_RESERVATION_ORDER = "http://api.example/app/hospital/cancel_program_reserve";

    /**收藏/取消项目*/
    public static final String URL_HOSPITAL_PROJECT_COLLECT = "http://api.example/app/hospital/collect_program";
}
