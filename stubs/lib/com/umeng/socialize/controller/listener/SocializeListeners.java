package com.umeng.socialize.controller.listener;

// Stand-in for SocializeListeners of the Umeng social share SDK (com.umeng.socialize), which no
// registry here serves.

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.exception.SocializeException;

public class SocializeListeners {

    public interface UMAuthListener {
        void onStart(SHARE_MEDIA platform);

        void onError(SocializeException e, SHARE_MEDIA platform);

        void onComplete(Bundle value, SHARE_MEDIA platform);

        void onCancel(SHARE_MEDIA platform);
    }

    public interface SnsPostListener {
        void onStart();

        /** eCode 200: shared. */
        void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
    }
}
