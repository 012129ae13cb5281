/*
 * Detail of one order: a goods_list of purchased lines plus a single order_info holding buyer,
 * address, invoice, payment and fee fields.
 */
package com.lornelio.beauty.service.profile.model;

import java.util.List;

public class OrderDetailModel {
    public List<GoodsInfoEntity> goods_list;
    public OrderInfoEntity order_info;

    /**
     * Each line carries its price and quantity as Strings, so a line total means parsing both and
     * multiplying, e.g. "12.50" and "2" give 25.00.
     */
    public static class GoodsInfoEntity {
        public String goods_price;
        public String spec_first;
        public String thumb_image;
        public String spe_name_1;
        public String goods_name;
        public String goods_number;

    }

    /**
     * All order fields, timestamps and amounts included, are Strings as received.
     */
    public static class OrderInfoEntity {
        public String be_id;
        public String nickname;
        public String city_name;
        public String buyer_id;
        public String comment_star;
        public String country_name;
        public String phone;
        public String invoice_company;
        /**
         * The fee fields (shipping_free, guansui_free, order_free, coupon_free) are Strings, so
         * they must be parsed before any sum is made.
         */
        public String shipping_free;
        public String postscript;
        public String guansui_free;
        public String consignee;
        public String user_id;
        public String order_sn;
        public String is_hwsfrz;
        public String payment;
        public String order_free;
        public String invoice_no;
        public String detail_address;
        public String portrait;
        public String region_name;
        public String coupon_free;
        public String pay_time;
        public String province_name;
        public String add_time;

    }
}
