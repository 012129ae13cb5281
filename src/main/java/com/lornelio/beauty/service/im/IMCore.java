/*
 * Gets chat-service tokens and user profiles and reports both to IIMClient listeners through
 * notifyClients. The no-argument getToken reads the current user from AccountCore, adds the app
 * key and secret, and calls the Rong server API on an AsyncTask; only a parsed HTTP 200 result
 * reaches onToken. connect takes such a token and opens the RongIM connection. When the token is
 * rejected it starts getToken again, so a new token arrives through onToken rather than by
 * reconnecting here. getUserInformation is separate: an HTTP GET whose user_info object is passed
 * to onUserInformation.
 */
package com.lornelio.beauty.service.im;

import android.os.AsyncTask;

import com.allen.framework.base.CoreManager;
import com.allen.framework.log.MLog;
import com.allen.framework.tools.JsonParser;
import com.allen.framework.xutils.exception.HttpException;
import com.allen.framework.xutils.http.ResponseInfo;
import com.allen.framework.xutils.http.callback.RequestCallBack;
import com.lornelio.beauty.service.AbstractBaseCore;
import com.lornelio.beauty.service.BaseModel;
import com.lornelio.beauty.service.account.AccountCore;
import com.lornelio.beauty.service.account.model.UserInfo;
import com.lornelio.beauty.service.im.model.ImUserInfo;
import com.lornelio.beauty.service.im.model.TokenModel;

import io.rong.ApiHttpClient;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.RongIMClient;
import io.rong.models.FormatType;
import io.rong.models.SdkHttpResult;

import java.util.HashMap;

public class IMCore extends AbstractBaseCore {

    /**
     * Does nothing, and fires no callback, when AccountCore has no user info.
     */
    public void getToken() {
        UserInfo info = CoreManager.getCore(AccountCore.class).getUserInfo();
        if (info != null) {
            // The stored portrait path is joined to the fixed host prefix as it is, with no
            // separator added.
            String url = "http://service.example" + info.portrait;
            // Goes through the IMCore instance that CoreManager registered, not through this, so
            // it lands on that shared instance.
            CoreManager.getCore(IMCore.class).getToken(info.user_id, info.nickname, url);
        }
    }

    /**
     * Fills in the app key and secret from IMUriProvider, so callers pass only the user's fields.
     */
    public void getToken(String user_id, String nickName, String portraitUri) {
        getToken(IMUriProvider.APPKEY, IMUriProvider.APPSECRET, user_id, nickName, portraitUri);
    }

    /**
     * 获取融云借口
     */
    public void getToken(final String appKey, final String appScret, final String user_id, final String nickName, final String portraitUri) {
        // The token request is a blocking HTTP call, so it runs in doInBackground off the UI
        // thread. The "" passed to execute is ignored, because the values come from the captured
        // final parameters.
        new AsyncTask<String, String, SdkHttpResult>() {

            @Override
            protected SdkHttpResult doInBackground(String... params) {
                // Stays null if the call throws, and onPostExecute then skips notifying, so a
                // failed request produces no callback at all.
                SdkHttpResult result = null;
                try {
                    MLog.debug(IMCore.class, "doInBackGround getToken : ");
                    result = ApiHttpClient.getToken(appKey, appScret, String.valueOf(user_id), nickName, portraitUri, FormatType.json);
                    MLog.debug(IMCore.class, "doInBackGround getToken :   " + result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            /**
             * 返回
             */
            protected void onPostExecute(SdkHttpResult result) {
                super.onPostExecute(result);
                // Anything other than a non-null result with HTTP code 200 is dropped without
                // notifying clients.
                if (result != null && 200 == result.getHttpCode()) {
                    String json = result.getResult();
                    TokenModel model = JsonParser.parseJsonObject(json, TokenModel.class);
                    // Only the token field is forwarded. The parsed code and userId are not passed
                    // on.
                    notifyClients(IIMClient.class, "onToken", model.token);
                }
            }
        }.execute("");

    }


    /**
     * Each call registers a fresh connect callback and replaces the global connection status
     * listener.
     */
    public void connect(String token) {
        MLog.error(this, "connect--token  " + token);
        RongIM.connect(token, new RongIMClient.ConnectCallback() {

            // A rejected token triggers getToken(), which reports the new token through onToken.
            // This callback does not reconnect on its own.
            @Override
            public void onTokenIncorrect() {
                //获取最新的token重新连接
                getToken();
                MLog.error(IMCore.this, "--onTokenIncorrect");
            }

            // Success and error outcomes are only logged, and no IIMClient callback is fired for
            // them.
            @Override
            public void onSuccess(String s) {
                MLog.error(IMCore.this, "--onSuccess  " + s);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                MLog.error(IMCore.this, "--onError :  " + errorCode);
            }
        });

        RongIM.getInstance().getRongIMClient();

        //连接状态监听
        RongIMClientWrapper.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            // Status changes are logged here, and none of them notifies clients.
            @Override
            public void onChanged(ConnectionStatus status) {
                MLog.error(IMCore.this, "ongIMClient.ConnectionStatusListener--onChanged  status:  " + status);
                if (ConnectionStatus.TOKEN_INCORRECT.equals(status)) {
                }
            }
        });
    }

    /**
     * 获取用户信息
     */
    public void getUserInformation(String user_id) {

        // user_id is the only query parameter sent.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);

        sendHttpGetRequest(IMUriProvider.URL_USER_INFORMATION, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String json = responseInfo.result;
                    // The server-level code inside the JSON is checked against SERVER_SUCESS
                    // before any model is parsed. HTTP success alone is not enough.
                    int code = parseCode(json);
                    if (SERVER_SUCESS == code) {
                        BaseModel ret = parseBaseMode(json);
                        // Pulls the "user_info" object out of the base model and maps it to
                        // ImUserInfo.
                        ImUserInfo user_info = parseBaseMode(ret, "user_info", ImUserInfo.class);
                        notifyClients(IIMClient.class, "onUserInformation", user_info);
                    } else {
                        // A non-success server code is only logged, so listeners never hear back
                        // for that request.
                        MLog.error(this, " get userinfo error ");
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network failures are logged only, and clients are not told.
                MLog.error(this, e);
            }
        });
    }
}
