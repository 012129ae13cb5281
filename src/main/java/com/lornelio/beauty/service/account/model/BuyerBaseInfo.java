/*
 * Plain data holder for a buyer's profile: nickname, location as paired codes and display names,
 * gender, real name, identity card, several document image references, and a member type.
 */
package com.lornelio.beauty.service.account.model;

public class BuyerBaseInfo {
    public String nickname;// 昵称
    public String region_id;
    public String region_name;
    public String country;// 国家编号
    public String country_name;
    public String province;
    public String province_name;
    public String city;
    public String city_name;
    public String hw_address;
    public String student_image;
    public String gender;
    public String real_name;
    public String identity_image;
    public String identity_card;
    public String passport_image;
    public String work_image;
    public String address_image;
    public String member_type;
}
