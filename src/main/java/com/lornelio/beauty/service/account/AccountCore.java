/*
 * Keeps the signed-in account in memory and drives the account requests: register, buyer
 * registration and profile completion, login, password reset and user-detail lookup. Each callback
 * checks the reply code against SERVER_SUCESS, updates userInfo or username, and reports to
 * IAccountClient listeners through notifyClients. A successful login or profile completion chains
 * into requeryUserInfo, which fills in member details and asks IMCore for a chat token.
 * saveUserInfo and initUserInfo write and restore userInfo as JSON in CommonPref on background
 * threads. logout clears the stored copy, the push alias and the chat session.
 */
package com.lornelio.beauty.service.account;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.allen.framework.base.CoreManager;
import com.allen.framework.log.MLog;
import com.allen.framework.preference.CommonPref;
import com.allen.framework.tools.FP;
import com.allen.framework.tools.JsonParser;
import com.allen.framework.xutils.exception.HttpException;
import com.allen.framework.xutils.http.ResponseInfo;
import com.allen.framework.xutils.http.callback.RequestCallBack;
import com.lornelio.beauty.service.AbstractBaseCore;
import com.lornelio.beauty.service.CodeModel;
import com.lornelio.beauty.service.ErrorModel;
import com.lornelio.beauty.service.UriProvider;
import com.lornelio.beauty.service.account.model.BuyerBaseInfo;
import com.lornelio.beauty.service.account.model.UserInfo;
import com.lornelio.beauty.service.im.IMCore;
import com.lornelio.beauty.service.profile.IProfileClient;
import com.google.gson.reflect.TypeToken;

import io.rong.imkit.RongIM;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**账户
 * @ClassName: AccountCore 
 */
public class AccountCore extends AbstractBaseCore {
	/**
	 * Used only as the CommonPref key under which userInfo is stored as JSON, never as a request
	 * URL.
	 */
	private static final String USER_INFO = UriProvider.HOST+"userInfo";
	/**
	 * Holds the phone or server user name of the current account; requeryUserInfo and saveUserInfo
	 * read it, and logout sets it to null.
	 */
	private String username = "";
	private UserInfo userInfo;
	private BuyerBaseInfo buyerBaseInfo;
	
	/**
	 * Never returns null: after logout a fresh empty instance is created on first access.
	 */
	public BuyerBaseInfo getBuyerBaseInfo() {
		if(buyerBaseInfo == null){
			buyerBaseInfo = new BuyerBaseInfo();
		}
		return buyerBaseInfo;
	}

	/**
	 * Uses the same lazy creation as getBuyerBaseInfo, so callers after logout receive an empty
	 * UserInfo rather than null.
	 */
	public UserInfo getUserInfo() {
		if(userInfo==null){
			userInfo = new UserInfo();			
		}
		return userInfo;
	}

	/**退出登录
	 * @Title: logout
	 * @param context
	 */
	public void logout(Context context){
		// The steps run in this order: drop the stored JSON so initUserInfo restores nothing,
		// clear the push alias and tags by sending an empty alias and an empty set, end both chat
		// sessions, then drop the in-memory state.
		CommonPref.instance(context).remove(USER_INFO);
		Set<String> tags = new HashSet<String>();
		JPushInterface.setAliasAndTags(context, "",tags);
		RongIM.getInstance().logout();
		RongIM.getInstance().getRongIMClient().logout();
		userInfo = null;
		buyerBaseInfo = null;
		username = null;
	}
	
	public void saveUserInfo(final Context context){
		if(userInfo != null){
			// The preference write, chat connect and push registration run off the caller's
			// thread; userInfo is read when the thread runs, not when this method is called.
			new Thread(){
				public void run() {
					CommonPref.instance(context).put(USER_INFO, JsonParser.toJson(userInfo));					
					// Chat connects only if a token is already held.
					if(!FP.empty(userInfo.token)){
						CoreManager.getCore(IMCore.class).connect(userInfo.token);
					}
					Set<String> tags = new HashSet<String>();
					tags.add(username);
					// The push alias is the user id and the single tag is username.
					JPushInterface.setAliasAndTags(context, userInfo.user_id, tags);
				};
			}.start();
		}
	}
	
	public void initUserInfo(final Context context){
		new Thread(){
			public void run() {
				String json = CommonPref.instance(context).getString(USER_INFO);
				// the stored json holds the IM token, so it is not logged
				MLog.error(AccountCore.this, "initUserInfo");
				// Nothing happens when no JSON is stored, as after logout.
				if(!FP.empty(json)){
					try {
						userInfo = JsonParser.parseJson(json, new TypeToken<UserInfo>(){});
						username = userInfo.phone;
						if(userInfo != null){
							// A stored account without a token asks IMCore for one using id,
							// nickname and portrait URL; one with a token connects directly.
							if(FP.empty(userInfo.token)){
								// The two strings are joined with no separator, so a portrait of
								// "/img/a.png" becomes HOST followed by "/img/a.png".
								String portrait = String.format("%s%s", UriProvider.HOST,userInfo.portrait);
								CoreManager.getCore(IMCore.class).getToken(userInfo.user_id, userInfo.nickname, portrait);
							}else{
								CoreManager.getCore(IMCore.class).connect(userInfo.token);
							}
						}
					} catch (Exception e) {
						// A parse or IM failure is only logged; no listener is told.
						MLog.error(AccountCore.this, e);
					}
				}
			};
		}.start();
	}
	
	public String getUsername() {
		return username;
	}


	/**
	 * 注册
	 * @param phone
	 * @param password
	 */
	public void register(String phone,String password,String nickname){
		// Only code 10 sets username; failures report an empty username with a message, and a code
		// other than 10, 5, 6 or 8 sends no notification.
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("password", password);
		map.put("nickname", nickname);
		sendHttpPostRequest(AccountUriProvider.URL_REGISTER, map, new RequestCallBack<String>() {
				
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					if(responseInfo != null){
						JSONObject object   = new JSONObject(responseInfo.result);//总的json
						int code = object.getInt("code");
						if(code == SERVER_SUCESS){
							JSONObject content  = object.getJSONObject("content");
							username = content.getString("user_name");
							notifyClients(IAccountClient.class, "onRegister", username,"注册成功");
						}else if(code == 5){
							notifyClients(IAccountClient.class, "onRegister", "","注册失败");
						}else if(code == 6){
							notifyClients(IAccountClient.class, "onRegister", "","用户已注册");
						}else if(code == 8){
							notifyClients(IAccountClient.class, "onRegister", "", "手机号或密码不正确");
						}
					}
				} catch (JSONException e) {
					// Malformed JSON, a missing field, or the network failure below all report the
					// generic registration failure.
					MLog.error(this, e);
					notifyClients(IAccountClient.class, "onRegister", "","注册失败");
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				notifyClients(IAccountClient.class, "onRegister", "","注册失败");
			}
		});
	}
	
	/**
	 * 注册
	 * @param phone
	 * @param password
	 */
	public void registerBuyer(String phone,String password){
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("password", password);
		sendHttpPostRequest(AccountUriProvider.URL_REGISTER_BUYER, map, new RequestCallBack<String>() {
				
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					if(responseInfo != null){
						JSONObject object   = new JSONObject(responseInfo.result);//总的json
						int code = object.getInt("code");
						if(code == SERVER_SUCESS){
							JSONObject content  = object.getJSONObject("content");
							// Unlike register, this also records the new user_id, creating
							// userInfo if none exists, so later calls have an id to use.
							if(userInfo == null){
								userInfo = new UserInfo();
							}
							username = content.getString("user_name");
							userInfo.user_id = content.getString("user_id");
							notifyClients(IAccountClient.class, "onRegisterBuyer", username,"注册成功");
						}else if(code == 5){
							notifyClients(IAccountClient.class, "onRegisterBuyer", "","注册失败");
						}else if(code == 6){
							notifyClients(IAccountClient.class, "onRegisterBuyer", "","用户已注册");
						}else if(code == 8){
							notifyClients(IAccountClient.class, "onRegisterBuyer", "", "手机号或密码不正确");
						}
					}
				} catch (JSONException e) {
					MLog.error(this, e);
					notifyClients(IAccountClient.class, "onRegisterBuyer", "","注册失败");
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				notifyClients(IAccountClient.class, "onRegisterBuyer", "","注册失败");
			}
		});
	}


	public void registerBuyerBaseInfo(Map<String, String> map,Map<String, File> files){
		postFile(AccountUriProvider.URL_REGISTER_BUYER_BASIC,map,files,new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					if(responseInfo != null){
						JSONObject object   = new JSONObject(responseInfo.result);//总的json
						int code = object.getInt("code");
						if(code == SERVER_SUCESS){
							// This notification does not wait for requeryUserInfo's reply, which
							// reports separately through onGetUserInfo; the refresh reuses the
							// username stored by an earlier register or login.
							requeryUserInfo(username);
							notifyClients(IAccountClient.class, "registerBuyerBaseInfo",OK,"完善信息成功");
						}else if(code == 5){
							notifyClients(IAccountClient.class, "registerBuyerBaseInfo",ERROR,"完善信息失败");
						}else if(code == 6){
							notifyClients(IAccountClient.class, "registerBuyerBaseInfo",ERROR,"用户已注册");
						}else if(code == 8){
							notifyClients(IAccountClient.class, "registerBuyerBaseInfo", ERROR,"手机号或密码不正确");
						}
					}
				} catch (JSONException e) {
					MLog.error(this, e);
					notifyClients(IAccountClient.class, "registerBuyerBaseInfo",ERROR,"完善信息失败");
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				notifyClients(IAccountClient.class, "registerBuyerBaseInfo",ERROR,"完善信息失败");
			}
		});
	}
	
	/**
	 * 登录
	 * @param phone
	 * @param password
	 */
	public void login(String phone,String password){
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("password", password);
		sendHttpPostRequest(AccountUriProvider.URL_LOGIN, map, new RequestCallBack<String>() {
				
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					if(responseInfo != null){
						String json = responseInfo.result;
						// The code is read on its own first, so a failure reply is never parsed as
						// UserInfo.
						int code = parseCode(json);
						if(SERVER_SUCESS == code){
							CodeModel<UserInfo> model = parseCodeMode(json, UserInfo.class);
							// The user in the login reply becomes the current account, with
							// username set to its phone, before requeryUserInfo fills in member
							// details.
							userInfo = model.content;
							username = userInfo.phone;
							requeryUserInfo(username);
							String portrait = String.format("%s%s", UriProvider.HOST,userInfo.portrait);
							notifyClients(IAccountClient.class, "onLogin",OK,"登陆成功");
						}else if(code == 5){
							notifyClients(IAccountClient.class, "onLogin",ERROR,"手机号不存在或密码错误");
						}else if(code == 8){
							notifyClients(IAccountClient.class, "onLogin", ERROR,"手机号或密码未填写");
						}
					}
				} catch (Exception e) {
					// The catch covers every Exception because the parse helpers declare
					// Exception; any parse failure reports "登陆失败".
					MLog.error(this, e);
					notifyClients(IAccountClient.class, "onLogin",ERROR,"登陆失败");
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				notifyClients(IAccountClient.class, "onLogin",ERROR,"登陆失败");
			}
		});
	}
	
	/**
	 * 找回密码
	 * @param phone
	 * @param new_password
	 */
	public void forgetPassword(String phone,String new_password){
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("new_password", new_password);
		sendHttpPostRequest(AccountUriProvider.URL_FORGET_PASSWORD, map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					if(responseInfo != null){
						String json = responseInfo.result;
						ErrorModel model = parseErrorModel(json);
						// The server's content string is passed through as the message for both
						// success and failure.
						if(SERVER_SUCESS == model.code){//成功
							notifyClients(IAccountClient.class, "onForgetPassword",OK,model.content);
						}else{//失败
							notifyClients(IAccountClient.class, "onForgetPassword",ERROR,model.content);							
						}	
					}
				} catch (Exception e) {
					MLog.error(this, e);
					notifyClients(IAccountClient.class, "onForgetPassword",ERROR,"找回密码失败");
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				notifyClients(IAccountClient.class, "onForgetPassword",ERROR,"找回密码失败");
			}
		});
	}
	

	public void requeryUserInfo(String username){
		// The username is stored before the request so later calls such as registerBuyerBaseInfo
		// reuse it; an empty username is sent with no username parameter.
		this.username = username;
		Map<String, String> map = new HashMap<String, String>();
		if(!FP.empty(username)){
			map.put("username", username);
		}
		sendHttpGetRequest(AccountUriProvider.URL_USER_INFO, map, new RequestCallBack<String>() {
				
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(responseInfo != null){
					try {
						JSONObject object   = new JSONObject(responseInfo.result);//总的json
						int code = object.getInt("code");
						if(code == SERVER_SUCESS){
							JSONObject content  = object.getJSONObject("content");//用户信息
							JSONObject mem      = content.getJSONObject("mem_info");
							// Only the listed member fields are overwritten, so values from login
							// such as token and phone survive the refresh.
							if(userInfo == null){
								userInfo = new UserInfo();
							}
							userInfo.nickname    = mem.getString("nickname");
							userInfo.gender      = mem.getString("gender");
							userInfo.is_buyer    = mem.getString("is_buyer");
							
							userInfo.is_complete = mem.getInt("is_complete");
							userInfo.portrait    = mem.getString("portrait");
							userInfo.user_id     = mem.getString("user_id");
							
							// After the OK report, profile listeners get true only when is_buyer
							// is "2", then a chat token is requested with the full portrait URL.
							notifyClients(IAccountClient.class, "onGetUserInfo",OK,userInfo,"获取成功");
							notifyClients(IProfileClient.class, "changeUserCent","2".equals(userInfo.is_buyer));
							String portrait = UriProvider.HOST+userInfo.portrait;
							CoreManager.getCore(IMCore.class).getToken(userInfo.user_id,userInfo.nickname,portrait);
						}else if(code == 8){
							notifyClients(IAccountClient.class, "onGetUserInfo",ERROR,null,"未登录");
						}
					} catch (JSONException e) {
						MLog.error(this, e);
						notifyClients(IAccountClient.class, "onGetUserInfo",ERROR,null,"获取失败");
					}
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				notifyClients(IAccountClient.class, "onGetUserInfo",ERROR,null,"获取失败");
			}
		});
	}

}
