package com.umeng;

// Stand-in for UmengUtil, the app's helper around the Umeng social share SDK, which is not in the
// first commit: builds the share controller for one share.

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

public class UmengUtil {

    /** The image, when given, is shared by its address; the link by setAppWebSite. */
    public static UMSocialService getController(Context context, String title, String imageUrl, String url,
                                                String content, SHARE_MEDIA media) {
        UMSocialService controller = new UMSocialService(title, content);
        controller.setAppWebSite(url);
        if (imageUrl != null) {
            controller.setShareImage(new UMImage(context, imageUrl));
        }
        return controller;
    }
}
