/*
 * Member info; is_order and passport are ints, while is_identity, also a status flag, is a String.
 */
package com.lornelio.beauty.service.profile.model;

public class MemInfoModel {
    public String funds_count;
    public String member_type;
    public String real_name;
    public String identity_card;
    //0没有 1有
    public int is_order;
    public int passport;
    //个人认证状态1成功0失败
    public String is_identity;

}
