/*
 * One saved address, with its id and four region name levels, all held as Strings.
 */
package com.lornelio.beauty.service.profile.model;

public class AddressModel {
    public String address_id;
    public String consignee;
    public String region_name;
    public String city_name;
    public String country_name;
    public String province_name;
    public String detail_address;
    public String is_default;
    public String phone;

}
