/*
 * Base activity that registers itself with CoreManager while alive, owns a SafeDispatchHandler and
 * tints the status bar. onCreate registers the activity and builds the handler and tint manager,
 * and onDestroy hides any loading HUD and then unregisters. The HUD helpers wrap SVProgressHUD for
 * this activity, and the back key closes a showing HUD before anything else.
 */
package com.lornelio.beauty;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.allen.framework.base.CoreManager;
import com.allen.framework.tools.SafeDispatchHandler;
import com.allen.framework.tools.UIHelper;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class BaseActivity extends FragmentActivity {
    protected static final int OK = 0;

    protected SafeDispatchHandler mHandler;
    SystemBarTintManager tintManager;

    public SafeDispatchHandler getHandler() {
        return mHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoreManager.addClient(this);
        mHandler = new SafeDispatchHandler();
        // The translucent status flag only exists from API 19; the tint manager below is still
        // created on older versions.
        if (Build.VERSION.SDK_INT >= 19 && isStatusBarTintEnable()) {
            setTranslucentStatus(true);
        }
        // When a subclass turns tinting off, tintManager stays null, which is why the color
        // setters check the same flag first.
        if (isStatusBarTintEnable()) {
            tintManager = new SystemBarTintManager(this);
            // enable status bar tint
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.theme_toolbar);
        }
    }

    /**
     * Sets the translucent status bit with OR or clears it with AND NOT, leaving the other window
     * flags as they are.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public void setStatusBarColorRes(int colorRes) {
        if (isStatusBarTintEnable())
            tintManager.setStatusBarTintResource(colorRes);
    }

    public void setStatusBarColor(int color) {
        if (isStatusBarTintEnable())
            tintManager.setStatusBarTintColor(color);
    }

    protected void showErrorTips(String info) {
        SVProgressHUD.showErrorWithStatus(this, info);
    }

    protected void showSuccessTips(String info) {
        SVProgressHUD.showSuccessWithStatus(this, info, SVProgressHUD.SVProgressHUDMaskType.None);
    }

    /**
     * Fonts are applied through this activity's handler.
     */
    public void applyFont(View view) {
        UIHelper.applyFont(view, getHandler());
    }

    protected void showLoading() {
        showLoading(getString(R.string.loading_text));
    }

    protected void showLoading(String msg) {
        SVProgressHUD.showWithStatus(this, msg);
    }

    protected void hideLoading() {
        if (SVProgressHUD.isShowing(this)) {
            SVProgressHUD.dismiss(this);
        }
    }

    /**
     * A first back press while the HUD shows only dismisses it; super is skipped, so the press
     * does not go on to the activity's own back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键关闭dialog
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && SVProgressHUD.isShowing(this)) {
            SVProgressHUD.dismiss(this);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // The HUD is dismissed before the activity is torn down, so it does not outlive its
        // window.
        hideLoading();
        super.onDestroy();
        CoreManager.removeClient(this);
    }

    /**
     * Subclasses return false to get neither the translucent status bar nor a tint manager.
     */
    protected boolean isStatusBarTintEnable() {
        return true;
    }

}
