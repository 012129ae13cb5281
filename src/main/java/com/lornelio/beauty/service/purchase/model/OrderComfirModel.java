/*
 * Plain holder for a confirmed order: a short goods summary, the chosen spec and the order record
 * with its number, amount and buyer identity.
 */
package com.lornelio.beauty.service.purchase.model;

public class OrderComfirModel {

    public GoodsInfo goods_info;
    public String spec;
    public OrderInfo order_info;

    public static class GoodsInfo {
        public String goods_name;
        public String market_price;
        public String thumb_image;
    }

    public static class OrderInfo {
        public String order_sn;
        public String goods_id;
        public String spec_id;
        public String goods_amount;
        /**
         * add_time is a String here, while OrderPay stores its add_time as a long.
         */
        public String add_time;
        public String nickname;
        public String real_name;
        public String portrait;
    }
}
