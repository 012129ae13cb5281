package com.umeng.socialize.utils;

// Stand-in for OauthHelper of the Umeng social share SDK (com.umeng.socialize), which no registry
// here serves: whether the app holds a platform's authorisation (UMSocialService.doOauthVerify).

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class OauthHelper {

    public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
        return context.getSharedPreferences("umeng_socialize", Context.MODE_PRIVATE).contains(platform.name());
    }
}
