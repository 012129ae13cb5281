/*
 * Maps the coupon list response: an int code, then content holding paging values in page_config
 * and the coupons in coupon_list. The nested classes follow the JSON object nesting shown in the
 * sample, one class per object level.
 */
package com.lornelio.beauty.service.hospital.model;

import java.util.List;

public class DiscountListModel {

    /**
     * code : 0
     * content : {"page_config":{"nowindex":"1","perpage":"15","total":"5"},"coupon_list":[{"coupon_id":"7","coupon_type":"0","coupon_status":"0","coupon_money":"30.00","use_money":"100.00","add_time":"1481966928","user_id":"1","disable_time":"1482016800"},{"coupon_id":"6","coupon_type":"0","coupon_status":"0","coupon_money":"30.00","use_money":"100.00","add_time":"1481966879","user_id":"1","disable_time":"1482016800"}]}
     */

    public int code;
    public ContentEntity content;

    public static class ContentEntity {
        /**
         * page_config : {"nowindex":"1","perpage":"15","total":"5"}
         * coupon_list : [{"coupon_id":"7","coupon_type":"0","coupon_status":"0","coupon_money":"30.00","use_money":"100.00","add_time":"1481966928","user_id":"1","disable_time":"1482016800"},{"coupon_id":"6","coupon_type":"0","coupon_status":"0","coupon_money":"30.00","use_money":"100.00","add_time":"1481966879","user_id":"1","disable_time":"1482016800"}]
         */

        public PageConfigEntity page_config;
        /**
         * Each coupon becomes one CouponListEntity. The sample holds two entries while total is 5,
         * so the list can carry fewer entries than total.
         */
        public List<CouponListEntity> coupon_list;

        public static class PageConfigEntity {
            /**
             * nowindex : 1
             * perpage : 15
             * total : 5
             */

            public int nowindex;
            /**
             * perpage and total are int even though the sample sends "15" and "5" as quoted
             * strings, so parsing relies on the JSON reader accepting numeric strings for int
             * fields.
             */
            public int perpage;
            public int total;
        }

        public static class CouponListEntity {
            /**
             * coupon_id : 7
             * coupon_type : 0
             * coupon_status : 0
             * coupon_money : 30.00
             * use_money : 100.00
             * add_time : 1481966928
             * user_id : 1
             * disable_time : 1482016800
             */

            public String coupon_id;
            public String coupon_type;
            public String coupon_status;
            /**
             * Amounts arrive as two-decimal strings such as "30.00" and "100.00". Compare them
             * only after numeric parsing: as strings, "100.00" sorts before "30.00".
             */
            public String coupon_money;
            public String use_money;
            /**
             * add_time and disable_time arrive as digit strings, not numbers, so they must be
             * parsed before any comparison.
             */
            public String add_time;
            public String user_id;
            public String disable_time;
        }
    }
}
