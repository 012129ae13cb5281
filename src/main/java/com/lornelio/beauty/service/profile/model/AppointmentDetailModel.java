/*
 * Detail of one appointment: an int status beside an info object whose fields, including prices,
 * times and states, are all Strings.
 */
package com.lornelio.beauty.service.profile.model;

/**
 * 预约详情
 *
 */
public class AppointmentDetailModel {

    public int status;
    public AppointmentInfo info;


    public static class AppointmentInfo {

        public String pr_id;
        public String reserve_order_sn;
        public String hs_id;
        public String hs_name;
        public String pe_id;

        public String p_summary;
        public String p_title;
        /**
         * Both prices are text, so parse them before comparing or adding.
         */
        public String p_reserve_price;
        public String p_shop_price;
        public String p_thumb;


        public String add_time;
        public String disabled_time;
        public String star;
        public String pay_type;
        /**
         * Reserve, finish and evaluation states are three separate String fields, not one combined
         * status.
         */
        public String reserve_status;
        public String finish_status;
        public String evaluation_status;
        public String reserve_money;
        public String person;
        public String mobile;
        public String reserve_key;

    }
}
