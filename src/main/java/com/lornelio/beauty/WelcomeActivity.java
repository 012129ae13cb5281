/*
 * Splash screen that shows activity_welcome and starts loading the saved account info at once.
 * After 3 seconds it opens the guide on first launch, or the main screen otherwise, and then
 * finishes itself. The first-launch flag is stored in CommonPref under KEY.
 */
package com.lornelio.beauty;

import android.os.Bundle;

import com.allen.framework.base.CoreManager;
import com.allen.framework.preference.CommonPref;
import com.lornelio.beauty.service.account.AccountCore;

/**
 * app启动加载的第一个页面
 */
public class WelcomeActivity extends BaseActivity {
    private final String KEY = "key-guide";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonPref commonPref = CommonPref.instance(WelcomeActivity.this);
                // The default of true means a missing key counts as the first launch; the flag is
                // written false right after opening the guide.
                if (commonPref.getBoolean(KEY, true)) {
                    NavigationUtil.toGuidActivity(WelcomeActivity.this);
                    commonPref.putBoolean(KEY, false);
                } else {
                    NavigationUtil.toMainActivity(WelcomeActivity.this);
                }
                // Finishing removes the splash screen, so back from the next screen does not
                // return here.
                finish();
            }
        }, 3000);
        // Runs right away, well before the delayed navigation fires.
        CoreManager.getCore(AccountCore.class).initUserInfo(this);
    }

    @Override
    protected boolean isStatusBarTintEnable() {
        return false;// 关闭沉浸式状态栏
    }
}
