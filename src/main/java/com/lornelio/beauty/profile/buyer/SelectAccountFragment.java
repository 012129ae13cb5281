/*
 * Lets the user pick Alipay or a bank card as the withdrawal target, then opens the matching
 * withdrawal screen from the toolbar's right item. Tapping either row checks its box and clears
 * the other, so after any tap exactly one box is checked. With neither box checked, the toolbar
 * item only shows a toast. When a withdrawal submit reports state 0, the fragment finishes its
 * activity.
 */
package com.lornelio.beauty.profile.buyer;

import android.view.View;
import android.widget.CheckedTextView;

import com.allen.framework.base.CoreEvent;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.profile.IProfileBuyerClient;

public class SelectAccountFragment extends BaseFragment {
    public int getLayoutResId() {
        return R.layout.fragment_profile_selectacount;
    }

    CheckedTextView ctv_alipay;
    CheckedTextView ctv_bank;

    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
        toolBar.setOnRightItemListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Alipay is checked first, so the bank screen opens only when Alipay is unchecked
                // and bank is checked.
                if (ctv_alipay.isChecked() || ctv_bank.isChecked()) {
                    if (ctv_alipay.isChecked()) {
                        NavigationUtil.toWithdrawAliFragment(getActivity());

                    }
                    else {
                        NavigationUtil.toWithdrawBankFragment(getActivity());
                    }
                }
                else {
                    toast("请选择提现账户！");
                }

            }

        });

    }

    protected void initViews(View view) {
        ctv_alipay = (CheckedTextView) findViewById(R.id.ckv_alipay);
        ctv_bank = (CheckedTextView) findViewById(R.id.ckv_bank);

        findViewById(R.id.ll_alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ctv_alipay.setChecked(true);
                ctv_bank.setChecked(false);
            }
        });
        findViewById(R.id.ll_bank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ctv_alipay.setChecked(false);
                ctv_bank.setChecked(true);
            }
        });

    }

    /**
     * State 0 means the submit succeeded; any other state leaves this screen open.
     */
    @CoreEvent(coreClientClass = IProfileBuyerClient.class)
    public void onSubmitWithdraw(int state, String msg) {
        if (state == 0)
        {
            finishActivity();
        }
    }
}
