/*
 * Shows the deposit payment screen for one reservation and lets the user pay or cancel it.
 * initViews shows a loading state and asks HospitalCore for payment details for pr_id. The reply
 * arrives in onRspPayMoney, which stores the model, fills the views and records the order number.
 * The pay button passes the stored model to PayCore's Alipay call, and the cancel button asks
 * HospitalCore to cancel by order number after a confirmation dialog. Their results come back
 * through onPayResult and onCancelReservationOrder, which close the activity on success.
 */
package com.lornelio.beauty.hospital;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.log.MLog;
import com.allen.framework.tools.DialogManager;
import com.allen.framework.tools.FP;
import com.allen.framework.tools.TimeUtils;
import com.allen.framework.widget.RoundedImageView.RoundedImageView;
import com.allen.framework.xutils.BitmapUtils;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.hospital.HospitalCore;
import com.lornelio.beauty.service.hospital.model.PayMoneyModel;
import com.lornelio.beauty.service.pay.IPayClient;
import com.lornelio.beauty.service.pay.PayCore;
import com.lornelio.beauty.service.purchase.IOrderClient;

public class PayMoneyFragment extends BaseFragment {
    public static String PAY_MONEY_FRAGMENT_TAG = "PAY_MONEY_FRAGMENT";
    private String pr_id;
    private DialogManager mDialogManager;
    private String order_id;
    private Button mCancelBtn;

    private Button mPayBtn;
    PayMoneyModel payMoneyModel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The integer argument is turned into a string; the arguments must exist, and a missing
        // key yields "0".
        pr_id = "" + getArguments().getInt("pr_id");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_pay_money;
    }

    @Override
    protected void initToolbar(ToolBar toolBar) {
        // The runnable asks for confirmation before finishing; it uses mDialogManager, which is
        // assigned in initViews, so it relies on initViews having run before the toolbar back
        // action fires.
        toolBar.setHomeBackEnable(false, new Runnable() {
            @Override
            public void run() {
                mDialogManager.showOkCancelDialog(new SpannableString("确定要放弃支付吗？\n(稍后可在“我的预约”里重新支付)"), "确定", "取消", true, new DialogManager.OkCancelDialogListener() {
                    @Override
                    public void onCancel() {
                        mDialogManager.dismissDialog();
                    }

                    @Override
                    public void onOk() {
                        finishActivity();
                        mDialogManager.dismissDialog();
                    }
                });
            }
        });
        toolBar.setTitle("支付定金");
    }

    @Override
    protected void initViews(View view) {
        mDialogManager = new DialogManager(getActivity());
        mCancelBtn = (Button) findViewById(R.id.btn_cancel);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogManager.showOkCancelDialog(new SpannableString("确定要取消订单吗？"), "确定", "取消", true, new DialogManager.OkCancelDialogListener() {
                    @Override
                    public void onCancel() {
                        mDialogManager.dismissDialog();
                    }

                    @Override
                    public void onOk() {
                        MLog.debug(TAG, "order_id=" + order_id);
                        // order_id is set only after a successful onRspPayMoney with a model, so
                        // cancelling before the details arrive shows an error instead of sending a
                        // request.
                        if (order_id == null) {
                            mDialogManager.dismissDialog();
                            showErrorTips("订单信息无效");
                            return;
                        }
                        // The dialog stays open here; onCancelReservationOrder dismisses it on
                        // success.
                        CoreManager.getCore(HospitalCore.class).cancelReservationOrder(getUserName(), order_id);
                    }
                });
            }
        });
        mPayBtn = (Button) findViewById(R.id.btn_pay);
        mPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // payMoneyModel stays null until onRspPayMoney delivers it.
                if (payMoneyModel == null) {
                    showErrorTips("订单信息无效");
                } else {
                    // Passes the program title, summary, deposit amount and order number from the
                    // loaded model.
                    CoreManager.getCore(PayCore.class).aliPay(getActivity(), payMoneyModel.content.program_info.p_title, payMoneyModel.content.program_info.p_summary, payMoneyModel.content.reserve_info.reserve_money, payMoneyModel.content.reserve_info.reserve_order_sn);
                }
            }
        });
        // The loading state is hidden only on a successful reply in onRspPayMoney.
        showLoading();
        CoreManager.getCore(HospitalCore.class).reqPayMoney(getUserName(), pr_id);
    }

    public ToolBar getToolBar() {
        return mToobar;
    }

    /**
     * result 0 means success; a successful reply with a null model hides the loading state but
     * fills nothing and leaves order_id null.
     */
    @CoreEvent(coreClientClass = IOrderClient.class)
    public void onRspPayMoney(int result, PayMoneyModel payMoneyModel, String errorMsg) {
        if (result == 0) {
            if (payMoneyModel != null) {
                this.payMoneyModel = payMoneyModel;
                if (!FP.empty(payMoneyModel.content.program_info.p_thumb)) {
                    RoundedImageView p_thumb = (RoundedImageView) findViewById(R.id.iv);
                    // The thumbnail path is relative and is appended to a fixed base URL.
                    BitmapUtils.instance(mContext).display(p_thumb, "http://media.example" + payMoneyModel.content.program_info.p_thumb);
                }
                TextView tv_name = (TextView) findViewById(R.id.tv_name);
                TextView tv_info = (TextView) findViewById(R.id.tv_info);
                tv_name.setText(payMoneyModel.content.program_info.p_title);
                tv_info.setText(payMoneyModel.content.program_info.p_summary);
                TextView tv_reserve_price = (TextView) findViewById(R.id.pre_pay);
                TextView tv_order_date_time = (TextView) findViewById(R.id.tv_order_date_time);
                TextView tv_order_id = (TextView) findViewById(R.id.tv_order_id);
                tv_reserve_price.setText(getString(R.string.amount, payMoneyModel.content.reserve_info.reserve_money));
                TextView tv_reservation_person_info = (TextView) findViewById(R.id.tv_reservation_person_info);
                tv_reservation_person_info.setText(payMoneyModel.content.reserve_info.person + "  " + payMoneyModel.content.reserve_info.mobile);
                // add_time is a decimal string of seconds, converted to milliseconds: "1500"
                // becomes 1500000. A non-numeric value throws NumberFormatException.
                tv_order_date_time.setText(TimeUtils.getTimeStringFromMillis((Long.parseLong(payMoneyModel.content.reserve_info.add_time)) * 1000));
                tv_order_id.setText(payMoneyModel.content.reserve_info.reserve_order_sn);
                // Kept for the cancel request.
                this.order_id = payMoneyModel.content.reserve_info.reserve_order_sn;
            }
            hideLoading();
        } else {
            showErrorTips(errorMsg);
        }
    }

    @CoreEvent(coreClientClass = IOrderClient.class)
    public void onCancelReservationOrder(int result, String errorMsg) {
        MLog.debug(TAG, "onCancelReservationOrder perform");
        if (result == 0) {
            finishActivity();
            // Finishes the activity, then closes the confirmation dialog left open by the cancel
            // button.
            mDialogManager.dismissDialog();
            toast("订单取消成功");
        } else {
            showErrorTips(errorMsg);
        }
    }

    @CoreEvent(coreClientClass = IPayClient.class)
    public void onPayResult(int result, String message) {
        if (result == 0) {
            showSuccessTips(message);
            // The finish is delayed so the success tip can be seen.
            finishActivityDelayed();
        } else {
            showErrorTips(message);
        }
    }
}
