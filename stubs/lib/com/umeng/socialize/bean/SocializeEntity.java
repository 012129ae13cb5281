package com.umeng.socialize.bean;

// Stand-in for SocializeEntity of the Umeng social share SDK (com.umeng.socialize), which no
// registry here serves: what was shared.

public class SocializeEntity {

    public final String title;
    public final String content;
    public final String url;

    public SocializeEntity(String title, String content, String url) {
        this.title = title;
        this.content = content;
        this.url = url;
    }
}
