/*
 * Runs an Alipay withdrawal form. On open it asks IProfileBuyerCore for the user's funds, and
 * onFundsWithdraw fills in the real name and puts the available amount into the amount hint. The
 * confirm button checks the Alipay account and then the amount for emptiness, toasting about the
 * first one missing; otherwise it submits the user id, account and amount. onSubmitWithdraw ends
 * the flow: success shows a tip and closes the activity after a delay, and failure shows the
 * server message, or a generic error when that message is empty.
 */
package com.lornelio.beauty.profile.buyer;

import android.view.View;
import android.widget.EditText;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.tools.FP;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.profile.IProfileBuyerClient;
import com.lornelio.beauty.service.profile.IProfileBuyerCore;

public class WithdrawAliFragment extends BaseFragment {
    EditText etName;
    EditText etAli;
    EditText etMoney;
    public int getLayoutResId() {
        return R.layout.fragment_withdraw_ali;
    }

    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
    }

    protected void initViews(View view) {
        etName = (EditText) findViewById(R.id.edt_name);
        etAli = (EditText) findViewById(R.id.edt_ali);
        etMoney = (EditText) findViewById(R.id.edt_money);
        findViewById(R.id.btn_conform).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first empty field is reported, account before amount.
                if (FP.empty(etAli.getText())) {
                    toast(getString(R.string.withdraw_cash_ali_account_hint));
                }
                else if (FP.empty(etMoney.getText())) {
                    toast(getString(R.string.withdraw_cash_money_hint));
                }
                else {
                    // The loading indicator shown here is cleared by onSubmitWithdraw only on
                    // success.
                    showLoading();
                    CoreManager.getCore(IProfileBuyerCore.class).submitAlipayWithdraw(getUserId(),
                            etAli.getText().toString(), etMoney.getText().toString());
                }
            }
        });
        showLoading();
        CoreManager.getCore(IProfileBuyerCore.class).getFundsWithdraw(getUserId());

    }

    @CoreEvent(coreClientClass = IProfileBuyerClient.class)
    public void onFundsWithdraw(int state, String real_name, String funds_count) {
        if (state == 0)
        {
            hideLoading();
            etName.setText(real_name);
            // The amount hint carries the available funds the server reported.
            etMoney.setHint(getString(R.string.withdraw_cash_money_hint, funds_count));
        }
        else {

            showErrorTips(getString(R.string.state_error));
        }
    }

    @CoreEvent(coreClientClass = IProfileBuyerClient.class)
    public void onSubmitWithdraw(int state, String msg) {
        if (state == 0) {
            hideLoading();
            showSuccessTips(getString(R.string.withdraw_cash_success));
            finishActivityDelayed();
        }
        else {
            // An empty server message falls back to the generic error text.
            if (FP.empty(msg)) {
                showErrorTips(getString(R.string.state_error));
            }
            else {
                showErrorTips(msg);
            }
        }
    }
}
