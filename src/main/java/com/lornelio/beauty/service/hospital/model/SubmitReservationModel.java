/*
 * Maps the reservation-submit response: an int code and one content object with the reservation's
 * id, order number, amount, contact, creation time and program summary.
 */
package com.lornelio.beauty.service.hospital.model;

public class SubmitReservationModel {

    /**
     * code : 0
     */

    public int code;
    public ContentEntity content;

    public static class ContentEntity {
        /**
         * pr_id : 4
         * reserve_order_sn : 201612191701547999
         * reserve_money : 50.00
         * person : bbb
         * add_time : 1482130914
         * p_id : 1
         * p_title : 缩阴项目
         * p_summary : 缩阴项目
         */

        public int pr_id;
        public String reserve_order_sn;
        public String reserve_money;
        public String person;
        public String mobile;
        public int add_time;
        public String p_id;
        public String p_title;
        public String p_thumb;
        public String p_summary;
    }
}
