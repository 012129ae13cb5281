/*
 * Sends the three settings requests (feedback, password change, phone change) to the server and
 * reports each outcome to SettingClient listeners. Each public method builds a form map and posts
 * it with sendHttpPostRequest to a URL from SettingUriProvider. The outcome reaches callers only
 * through the callback. The callback parses the body into an ErrorModel and calls notifyClients
 * with three things: the SettingClient method name as a string, an error code of 0 for success or
 * 1 for failure, and a message. Those strings must stay equal to the method names in
 * SettingClient, and the arguments must keep the (int, String) shape.
 */
package com.lornelio.beauty.service.setting;

import com.allen.framework.log.MLog;
import com.allen.framework.xutils.exception.HttpException;
import com.allen.framework.xutils.http.ResponseInfo;
import com.allen.framework.xutils.http.callback.RequestCallBack;
import com.lornelio.beauty.service.AbstractBaseCore;
import com.lornelio.beauty.service.ErrorModel;

import java.util.HashMap;

/**
 * Setting Manager
 */
public class SettingCore
  extends AbstractBaseCore
{

  /**
   * 发送用户反馈
   * @param user_id
   * @param content
   */
  public void feedback(String user_id, String content){
      
      // Keys are the form field names the server reads; values are put in as given, null included.
      HashMap<String, String> params = new HashMap<String, String>();
      params.put("user_id", user_id);
      params.put("content", content);
      
      sendHttpPostRequest(SettingUriProvider.URL_FEED_BACK, params, new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
          try {
            String res = responseInfo.result;

            // If parsing throws, or yields no model so that reading its code throws, the catch
            // below reports failure with a null message.
            ErrorModel errorModel = parseErrorModel(res);
            // code 10 means success
            if (SERVER_SUCESS == errorModel.code) {
              // Success passes the server's content text as the message, which the settings
              // screens show as a tip.
              notifyClients(SettingClient.class, "onFeedback", 0, errorModel.content);
            }else{
                // Any other server code counts as failure but still carries the server's text.
                notifyClients(SettingClient.class, "onFeedback", 1, errorModel.content);
            }
          } catch (Exception e) {
            MLog.error(this, e);
            notifyClients(SettingClient.class, "onFeedback", 1, null);
          }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // Transport errors send 1 with a null message; the library's own error text is
            // dropped.
            notifyClients(SettingClient.class, "onFeedback", 1, null);
        }
      });
  }
  
  /**
   * 发送用户修改的密码
   * @param user_id
   * @param old_password
   * @param new_password
   */
  public void changePassword(String user_id, String old_password, String new_password){
      
      HashMap<String, String> params = new HashMap<String, String>();
      params.put("user_id", user_id);
      // Both passwords go out as typed; checking the repeated new password is left to the calling
      // screen.
      params.put("old_password", old_password);
      params.put("new_password", new_password);
      
      sendHttpPostRequest(SettingUriProvider.URL_CHANGE_PASSWORD, params, new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
          try {
            String res = responseInfo.result;

            ErrorModel errorModel = parseErrorModel(res);
            if (SERVER_SUCESS == errorModel.code) {
              notifyClients(SettingClient.class, "onChangePassword", 0, errorModel.content);
            }else{
                notifyClients(SettingClient.class, "onChangePassword", 1, errorModel.content);
            }
          } catch (Exception e) {
            MLog.error(this, e);
            notifyClients(SettingClient.class, "onChangePassword", 1, null);
          }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            notifyClients(SettingClient.class, "onChangePassword", 1, null);
        }
      });
  }
  
  /**
   * 发送用户修改的手机号
   * @param user_id
   * @param phone
   */
  public void changePhone(String user_id, String phone){
      
      HashMap<String, String> params = new HashMap<String, String>();
      params.put("user_id", user_id);
      // The phone number is sent without any format check here.
      params.put("phone", phone);
      
      sendHttpPostRequest(SettingUriProvider.URL_CHANGE_PHONE, params, new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
          try {
            String res = responseInfo.result;

            ErrorModel errorModel = parseErrorModel(res);
            if (SERVER_SUCESS == errorModel.code) {
              notifyClients(SettingClient.class, "onChangePhone", 0, errorModel.content);
            }else{
                notifyClients(SettingClient.class, "onChangePhone", 1, errorModel.content);
            }
          } catch (Exception e) {
            MLog.error(this, e);
            notifyClients(SettingClient.class, "onChangePhone", 1, null);
          }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            notifyClients(SettingClient.class, "onChangePhone", 1, null);
        }
      });
  }
  

}
