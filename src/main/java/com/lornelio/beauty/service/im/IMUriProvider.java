/*
 * Constants for the chat service: the app key and secret IMCore sends with each token request, and
 * the user-information endpoint.
 */
package com.lornelio.beauty.service.im;

/**
 * 提供访问相关的URI以及URL
 */
public class IMUriProvider {


    /**
     * 融云appkey
     */
    public static final String APPKEY = "YOUR_RONG_APP_KEY";
    public static final String APPSECRET = "YOUR_RONG_APP_SECRET";

    /**
     * 获取用户信息
     */
    public static final String URL_USER_INFORMATION = "http://service.example/app/common/user_information";
}
