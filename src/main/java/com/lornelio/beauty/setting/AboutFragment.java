/*
 * Shows a static about screen: the toolbar only gets a back button, the layout is fragment_about,
 * and initViews binds nothing.
 */
package com.lornelio.beauty.setting;

import android.view.View;

import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;

/**
 * 关于
 */
public class AboutFragment extends BaseFragment {
    
    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
    }
    
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_about;
    }

    @Override
    protected void initViews(View view) {
       
    }
}
