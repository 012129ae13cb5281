package com.umeng.socialize.weixin.view;

// Stand-in for WXCallbackActivity of the Umeng social share SDK (com.umeng.socialize), which no
// registry here serves: WeChat starts it to hand back a share's result. No WeChat is here to
// answer, so it has nothing to pass on and closes.

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
