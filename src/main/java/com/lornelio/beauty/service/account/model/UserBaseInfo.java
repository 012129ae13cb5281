/*
 * Plain data holder for a user's editable profile: portrait, nickname, gender, a free-text
 * address, and location as paired codes and names.
 */
package com.lornelio.beauty.service.account.model;

public class UserBaseInfo {
    public String portrait;
    public String nickname;
    public String province;
    public String city;
    public String gender;
    public String country_name;
    public String country;
    public String province_name;
    public String region_id;
    public String city_name;
    public String region_name;
    public String address_info;
}
