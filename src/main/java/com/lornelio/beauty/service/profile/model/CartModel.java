/*
 * One buyer's group in the cart: buyer identity fields plus a goods_list of cart lines, each with
 * its own cart id, spec and quantity as Strings.
 */
package com.lornelio.beauty.service.profile.model;

import java.util.List;

public class CartModel {
    public String buyer_id;
    public String nickname;
    public String portrait;
    public List<Goods> goods_list;
    public String is_hwsfrz;

    public static class Goods {
        public String cart_id;
        public String goods_id;
        public String spec_id;
        public String goods_name;
        public String buyer_price;
        public String goods_number;
        public String spec_first;
        public String thumb_image;
        public String spe_name_1;
    }
}
