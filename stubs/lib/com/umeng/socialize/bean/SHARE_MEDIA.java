package com.umeng.socialize.bean;

// Stand-in for SHARE_MEDIA of the Umeng social share SDK (com.umeng.socialize), which no registry
// here serves: the platforms this app shares to.

public enum SHARE_MEDIA {
    QQ, WEIXIN, WEIXIN_CIRCLE, SINA
}
