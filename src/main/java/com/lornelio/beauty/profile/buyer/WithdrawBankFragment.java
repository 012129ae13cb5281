/*
 * Runs a bank-card withdrawal form. On open it asks IProfileBuyerCore for the user's funds, and
 * onFundsWithdraw fills in the real name and puts the available amount into the amount hint. The
 * confirm button checks bank name, account and amount in that order and toasts about the first one
 * that is empty. Otherwise it submits the user id, bank name, account and amount. onSubmitWithdraw
 * ends the flow: success shows a tip and closes the activity after a delay, and failure shows the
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

public class WithdrawBankFragment extends BaseFragment {

    EditText etName;
    EditText etBank;
    EditText ectAccount;
    EditText etMoney;

    public int getLayoutResId() {
        return R.layout.fragment_withdraw_bank;
    }

    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
    }

    protected void initViews(View view) {
        etName = (EditText) findViewById(R.id.edt_name);
        etBank = (EditText) findViewById(R.id.edt_bank_name);
        ectAccount = (EditText) findViewById(R.id.edt_bank);
        etMoney = (EditText) findViewById(R.id.edt_money);
        findViewById(R.id.btn_conform).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the first empty field is reported, so a form missing both bank name and
                // amount shows only the bank-name toast.
                if (FP.empty(etBank.getText())) {
                    toast(getString(R.string.withdraw_cash_bank_name_hint));
                }
                else if (FP.empty(ectAccount.getText())) {
                    toast(getString(R.string.withdraw_cash_bank_account_hint));
                }

                else if (FP.empty(etMoney.getText())) {
                    toast(getString(R.string.withdraw_cash_money_hint));
                }
                else {
                    showLoading();
                    CoreManager.getCore(IProfileBuyerCore.class).submitBankWithdraw(getUserId(), etBank.getText().toString(),
                            ectAccount.getText().toString(), etMoney.getText().toString());
                }
            }
        });
        // Funds are loaded on open so the name and the available amount appear before the user
        // submits.
        showLoading();
        CoreManager.getCore(IProfileBuyerCore.class).getFundsWithdraw(getUserId());
    }

    @CoreEvent(coreClientClass = IProfileBuyerClient.class)
    public void onFundsWithdraw(int state, String real_name, String funds_count) {
        if (state == 0) {
            hideLoading();
            etName.setText(real_name);
            // The amount hint is formatted with the funds_count string the server returned.
            etMoney.setHint(getString(R.string.withdraw_cash_money_hint, funds_count));
        }
        else {

            showErrorTips(getString(R.string.state_error));
        }
    }

    /**
     * The loading indicator from the submit is cleared only on success. On failure, a non-empty
     * server message takes the place of the generic error text.
     */
    @CoreEvent(coreClientClass = IProfileBuyerClient.class)
    public void onSubmitWithdraw(int state, String msg) {
        if (state == 0) {
            hideLoading();
            showSuccessTips(getString(R.string.withdraw_cash_success));
            finishActivityDelayed();
        }
        else {
            if (FP.empty(msg)) {
                showErrorTips(getString(R.string.state_error));
            }
            else {
                showErrorTips(msg);
            }
        }
    }
}
