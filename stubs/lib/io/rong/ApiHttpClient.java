package io.rong;

// Stand-in for ApiHttpClient of RongCloud's server SDK (io.rong), the IM service's server API,
// which no registry here serves (Maven Central's cn.rongcloud.im:server-sdk-java has another API,
// without this class). There is no IM server here: it answers as the server would, itself.

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

import io.rong.models.FormatType;
import io.rong.models.SdkHttpResult;

public class ApiHttpClient {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A token for this user, which RongIMClient.connect takes: the app key, the user id and a
     * random part. A missing key or secret is refused with 401, a missing user id with 400.
     */
    public static SdkHttpResult getToken(String appKey, String appSecret, String userId, String name,
                                         String portraitUri, FormatType format) throws JSONException {
        JSONObject body = new JSONObject();
        if (appKey == null || appKey.isEmpty() || appSecret == null || appSecret.isEmpty()) {
            body.put("code", 401).put("errorMessage", "app key or secret missing");
            return new SdkHttpResult(401, body.toString());
        }
        if (userId == null || userId.isEmpty() || "null".equals(userId)) {
            body.put("code", 1002).put("errorMessage", "userId is required");
            return new SdkHttpResult(400, body.toString());
        }
        String token = Base64.encodeToString((appKey + "\n" + userId + "\n" + RANDOM.nextLong()).getBytes(),
                Base64.NO_WRAP | Base64.URL_SAFE);
        body.put("code", 200).put("userId", userId).put("token", token);
        return new SdkHttpResult(200, body.toString());
    }
}
