/*
 * Plain data holder for a signed-in user's account record, combining identity, phone, profile,
 * location code-and-name pairs, funds count, a buyer flag and a token.
 */
package com.lornelio.beauty.service.account.model;

public class UserInfo {
    public String is_buyer;
    public String user_id;
    public String user_name;
    public String phone;
    public String nickname;
    public String portrait;
    public String gender;
    public String region_id;
    public String region_name;
    public String funds_count;
    /**
     * The only non-String field, so it stays null when nothing sets it.
     */
    public Integer is_complete;

    public String country;
    public String country_name;
    public String province;
    public String province_name;
    public String city;
    public String city_name;
    public String token;
}
