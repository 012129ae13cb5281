package com.lornelio.beauty.service.setting;

import com.allen.framework.base.ICoreClient;

/**
 * Setting Client
 */
public interface SettingClient
  extends ICoreClient
{

  /**
   * 提交反馈意见
   * 
   * @param errorCode
   * @param msg
   */
  public void onFeedback(int errorCode, String msg);
  
  /**
   * 提交修改的密码
   * 
   * @param errorCode
   * @param msg
   */
  public void onChangePassword(int errorCode, String msg);
  
  /**
   * 提交修改的手机号
   * 
   * @param errorCode
   * @param msg
   */
  public void onChangePhone(int errorCode, String msg);

}
