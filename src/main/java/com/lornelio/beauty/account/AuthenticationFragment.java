/*
 * Lets the buyer choose between mainland-citizen and foreign-citizen real-name verification. Each
 * choice stamps member_type on the buyer profile from AccountCore and then opens the matching
 * form, which later sends member_type with its submission.
 */
package com.lornelio.beauty.account;

import android.view.View;

import com.allen.framework.base.CoreManager;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.account.AccountCore;
import com.lornelio.beauty.service.account.model.BuyerBaseInfo;

/**
 * 买家实名认证
 */

public class AuthenticationFragment extends BaseFragment {

    private BuyerBaseInfo buyerBaseInfo;

    /**
     * Plain factory; the fragment takes no arguments.
     */
    public static AuthenticationFragment instance() {
        AuthenticationFragment fragment = new AuthenticationFragment();
        return fragment;
    }

    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_authentication;
    }

    @Override
    protected void initViews(View view) {
        buyerBaseInfo = CoreManager.getCore(AccountCore.class).getBuyerBaseInfo();

        // member_type is written before navigation so that it is already set when the chosen form
        // builds its submission.
        findViewById(R.id.item_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 认证类型：1=国内公民，2=外国公民
                buyerBaseInfo.member_type = "1";
                NavigationUtil.toAuthenticationChinaFragment(mContext);
            }
        });

        findViewById(R.id.item_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyerBaseInfo.member_type = "2";
                NavigationUtil.toAuthenticationForeignerFragment(mContext);
            }
        });
    }
}
