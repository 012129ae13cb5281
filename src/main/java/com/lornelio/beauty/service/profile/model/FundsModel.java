/*
 * One funds entry: id, type, money, user id and add time, all Strings.
 */
package com.lornelio.beauty.service.profile.model;

public class FundsModel {
    public String f_id;
    public String f_type;
    public String money;
    public String user_id;
    public String add_time;
}
