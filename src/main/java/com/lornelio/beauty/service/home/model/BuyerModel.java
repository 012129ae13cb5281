/*
 * One buyer entry in the paged list that getBuyerList delivers through onReqBuyerList; every field
 * is a string.
 */
package com.lornelio.beauty.service.home.model;

public class BuyerModel {

    public String user_id;
    public String portrait;
    public String real_name;
    public String nickname;
    public String sell_count;
    public String country_name;
    public String province_name;
    public String city_name;
    public String is_hwsfrz;
}
