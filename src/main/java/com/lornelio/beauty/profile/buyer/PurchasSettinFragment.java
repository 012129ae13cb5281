/*
 * Screen with a back-enabled toolbar that returns 0 as its layout id and binds no views.
 */
package com.lornelio.beauty.profile.buyer;

import android.view.View;

import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.ToolBar;

public class PurchasSettinFragment extends BaseFragment{
    @Override
    protected void initToolbar(ToolBar mToolBar) {
        mToolBar.setHomeBackEnable();
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initViews(View view) {

    }
}
