/*
 * One order in a list: ids, payment and shipping states, amount and its goods lines; status is an
 * int while the other scalar fields are Strings.
 */
package com.lornelio.beauty.service.profile.model;

import java.util.List;

/**
 * 订单
 */
public class OrderModel {

    public String buyer_id;
    public String nickname;
    public String order_id;
    public String order_sn;
    public String shipping_status;
    public String pay_status;
    public String goods_amount;
    public String is_hwsfrz;
    public String portrait;
    public String user_id;
    public String goods_count;
    public String evaluation_status;
    public int status;
    public List<GoodsInfoEntity> goods_list;
    public String is_close;

    /**
     * This is a separate class from OrderDetailModel.GoodsInfoEntity, and unlike that one it has a
     * goods_id.
     */
    public static class GoodsInfoEntity {

        public String spec_first;
        public String thumb_image;
        public String spe_name_1;
        public String goods_name;
        public String goods_id;
        public String goods_number;
        public String goods_price;
    }
}
