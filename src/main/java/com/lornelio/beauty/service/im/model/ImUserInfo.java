/*
 * Profile fields parsed from the user_info object that the user-information endpoint returns.
 */
package com.lornelio.beauty.service.im.model;

/**
 * 融云用户信息
 */
public class ImUserInfo {
    public String user_name;
    public String nickname;
    public String portrait;//头像

}
