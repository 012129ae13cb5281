package com.lornelio.beauty.service.setting;

/**
 * Setting Uri Provider
 */
public class SettingUriProvider {

  /**
   * 用户反馈
   */
  public static final String URL_FEED_BACK = "https://api.example/app/common/feed_back";
  
  /**
   * 用户修改密码
   */
  public static final String URL_CHANGE_PASSWORD = "https://api.example/app/common/change_password";
  
  /**
   * 用户修改手机号
   */
  public static final String URL_CHANGE_PHONE = "https://api.example/app/common/change_phone";
}
