/*
 * Listener callbacks that AccountCore reaches by method name through notifyClients; int code
 * arguments carry OK or ERROR, and register callbacks signal failure with an empty username.
 */
package com.lornelio.beauty.service.account;

import com.allen.framework.base.ICoreClient;
import com.lornelio.beauty.service.account.model.UserInfo;

public interface IAccountClient extends ICoreClient {
	void onLogin(int code,String msg);
	
	void onUpdateUserInfo(UserInfo mLogInfo);
	
	void onLogout();
	
	void onRegister(String username,String msg);
	
	void onRegisterBuyer(String username,String msg);
	
	void onForgetPassword(int code,String msg);

	void onGetUserInfo(int code, UserInfo useInfo, String string);

	void registerBuyerBaseInfo(int code, String msg);
}
