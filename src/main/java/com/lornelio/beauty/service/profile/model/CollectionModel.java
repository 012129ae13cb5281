/*
 * Flat record with two field groups: buyer goods fields first, then p_ and hs_ prefixed fields
 * after the second inline comment, all in one class.
 */
package com.lornelio.beauty.service.profile.model;

//买手商品收藏列表
public class CollectionModel {
    public String user_id;
    public String portrait;
    public String sell_count;
    public String nickname;
    public String market_price;
    public String goods_name;
    public String country_name;
    public String city_name;
    public String region_name;
    public String address_info;
    public String goods_id;
    public String is_hwsfrz;
    public String is_hot;
    public String real_name;
    public String province_name;
    public String favorate_count;
    public String thumb_image;

//美丽百科
    public String p_summary;
    public String hs_status;
    /**
     * This is the only int in the class; sell_count and favorate_count, also counts, are Strings,
     * so the two kinds of count need different handling.
     */
    public int reserve_count;
    public String brand_name;
    public String mc_id;
    public String p_hospital_price;
    public String p_shop_price;
    public String p_title;
    public String p_id;
    public String hs_id;
    public String hs_logo;
    public String hs_name;
    public String member_type;
    public String star;
    public String p_thumb;
}
