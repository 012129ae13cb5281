/*
 * Groups what an order-confirmation step needs in one object. It holds the chosen goods with its
 * buyer's prices and options, the spec and amount, the delivery address, an OrderPay record and
 * two counts. It has only public fields and no behavior, so every value is whatever the code that
 * fills it sets.
 */
package com.lornelio.beauty.service.purchase.model;

public class ConfirmOrderInfo {

    public GoodsBuyerInfo goods_buyer_info;
    public int goods_amount;
    public String spec;
    public String spec_id;
    public String goods_id;

    public AddressInfo address_info;

    /**
     * Unlike the other members, orderPay is camel-cased and uses the separate top-level OrderPay
     * class.
     */
    public OrderPay orderPay;
    public int goods_count;
    public int coupon_count;

    public static class GoodsBuyerInfo {
        public String goods_name;
        public String market_price;
        public String thumb_image;
        public String buyer_price;
        public String baoyou_price;
        public String guansui_price;
        public String is_baoyou;
        public String is_guansui;
        public String user_id;
        public String real_name;
        public String nickname;
        public String portrait;
        public String daigou;
        public String wuliu;
        public String wuliu_default;
        public String daigou_default;
    }

    /**
     * Each region level appears twice, as a bare field (province, city, region, country) and as a
     * matching _name field; address_id sits beside them.
     */
    public static class AddressInfo {
        public String province_name;
        public String city_name;
        public String region_name;
        public String consignee;
        public String address;
        public String detail_address;
        public String phone;
        public String province;
        public String city;
        public String region;
        public String country;
        public String country_name;
        public String address_id;
    }
}
