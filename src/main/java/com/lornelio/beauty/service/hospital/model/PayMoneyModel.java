/*
 * Maps the payment response for a reservation. content pairs a short program_info with
 * reserve_info, which holds the order number, amount, contact, time, coupon and status fields of
 * the reservation.
 */
package com.lornelio.beauty.service.hospital.model;

public class PayMoneyModel {

    /**
     * code : 0
     */

    public int code;
    public ContentEntity content;

    public static class ContentEntity {

        /**
         * program_info holds only id, title, thumbnail and summary, with no prices.
         */
        public ProgramInfoEntity program_info;
        public ReserveInfoEntity reserve_info;

        public static class ProgramInfoEntity {
            /**
             * p_id : 1
             * p_title : 缩阴项目
             * p_summary : 缩阴项目
             */

            public String p_id;
            public String p_title;
            public String p_thumb;
            public String p_summary;
        }

        public static class ReserveInfoEntity {
            /**
             * pr_id : 4
             * reserve_order_sn : 201612191701547999
             * reserve_money : 50.00
             * person : bbb
             * go_time : null
             * program_id : 1
             * coupon_id : null
             * pay_type : 0
             * reserve_status : 0
             * finish_status : 0
             * evaluation_status : 0
             * add_time : 1482138114
             * user_id : 1
             */

            public String pr_id;
            /**
             * reserve_order_sn stays a String. The sample value has 18 digits, far above
             * Integer.MAX_VALUE of 2147483647.
             */
            public String reserve_order_sn;
            public String reserve_money;
            public String person;
            public String mobile;
            /**
             * go_time is typed Object because the sample sends null. coupon_id is also null in the
             * sample but stays a String, which can hold null.
             */
            public Object go_time;
            public String program_id;
            public String coupon_id;
            public String pay_type;
            /**
             * The status fields arrive as digit strings, "0" in the sample, and must be compared
             * as strings or parsed.
             */
            public String reserve_status;
            public String finish_status;
            public String evaluation_status;
            public String add_time;
            public String user_id;
        }
    }
}
