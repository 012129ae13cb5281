package com.umeng.socialize.media;

// Stand-in for UMImage of the Umeng social share SDK (com.umeng.socialize), which no registry here
// serves: an image to share, by its address.

import android.content.Context;

public class UMImage {

    final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}
