/*
 * One coupon: id, disable time, money, type and use money, all Strings.
 */
package com.lornelio.beauty.service.profile.model;

public class CouponModel {
    public String coupon_id;
    public String disable_time;
    public String coupon_money;
    public String coupon_type;
    public String use_money;


}
