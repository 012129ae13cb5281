/*
 * One buyer record: nickname, portrait, goods count, gender and address, all held as Strings.
 */
package com.lornelio.beauty.service.profile.model;

/**
 * 买手
 */
public class BuyerModel {
    public String user_id;
    public String nickname;
    public String portrait;
    public String goods_count;
    public String gender;
    public String address_info;
}
