/*
 * Sets an empty full-size RelativeLayout with the root_container id as the screen content, and
 * turns off status-bar tinting by returning false from isStatusBarTintEnable.
 */
package com.lornelio.beauty;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class FullScreenContainerActivity extends BaseActivity {
    static final String TAG = "FullScreenContainerActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final RelativeLayout content = new RelativeLayout(this);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        content.setLayoutParams(p);
        content.setId(R.id.root_container);
        setContentView(content);
        final String tag = getIntent().getStringExtra("tag");// 请求参数
    }

    /**
     * WelcomeActivity has the same override, where its comment says it turns off the immersive
     * status bar.
     */
    @Override
    protected boolean isStatusBarTintEnable() {
        return false;
    }
}
