package com.umeng.socialize.controller;

// Stand-in for UMSocialService of the Umeng social share SDK (com.umeng.socialize), a share service
// that no registry here serves. No platform's app or server is here: a post hands the text, link
// and image address to the system's share sheet (ACTION_SEND) and reports 200 once handed over,
// 40000 when nothing can take it; an authorisation is granted at once and kept for the platform.

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.UUID;

public class UMSocialService {

    private final String title;
    private final String content;
    private String url;
    private UMImage image;

    public UMSocialService(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public void setAppWebSite(String url) {
        this.url = url;
    }

    public void setShareImage(UMImage image) {
        this.image = image;
    }

    public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        String uid = UUID.randomUUID().toString();
        context.getSharedPreferences("umeng_socialize", Context.MODE_PRIVATE).edit().putString(platform.name(), uid).apply();
        Bundle value = new Bundle();
        value.putString("uid", uid);
        listener.onComplete(value, platform);
    }

    public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        StringBuilder text = new StringBuilder(content == null ? "" : content);
        if (url != null) {
            text.append(' ').append(url);
        }
        if (image != null) {
            text.append(' ').append(image);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(send, platform.name());
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        int code = 200;
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            code = 40000;
        }
        listener.onComplete(platform, code, new SocializeEntity(title, text.toString(), url));
    }
}
