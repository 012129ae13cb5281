/*
 * Shows the user's real-name verification details and lets them cancel that verification.
 * initViews starts a myApprove request, and its answer lands in onMyApprove, which fills the
 * labels and sets the isFunds and isOrder flags. The confirm button reads those flags to decide
 * whether to warn before calling exitApprove. The exit result comes back in onExitApprove. Until
 * onMyApprove succeeds, both flags stay false, so a tap goes straight to exit.
 */
package com.lornelio.beauty.profile.buyer;

import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.log.MLog;
import com.allen.framework.tools.DialogManager;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.profile.IProfileBuyerClient;
import com.lornelio.beauty.service.profile.IProfileBuyerCore;
import com.lornelio.beauty.service.profile.model.MemInfoModel;

public class AuthenticationFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Stored from every myApprove reply, including failed ones.
     */
    private MemInfoModel infoModel;
    private DialogManager mDialogManager;
    /**
     * Set only by a successful onMyApprove; onClick reads them to choose between a warning dialog
     * and an immediate exit.
     */
    boolean isFunds, isOrder;

    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_authentication_info;
    }

    @Override
    protected void initViews(View view) {
        findViewById(R.id.btn_conform).setOnClickListener(this);
        mDialogManager = new DialogManager(getActivity());
        showLoading();
        CoreManager.getCore(IProfileBuyerCore.class).myApprove(getUserId());
    }

    @CoreEvent(coreClientClass = IProfileBuyerClient.class)
    public void onMyApprove(int result, MemInfoModel model){
        infoModel = model;
        if (result == 0){
            hideLoading();
            ((TextView)findViewById(R.id.tv_realname)).setText(model.real_name);
            ((TextView)findViewById(R.id.tv_id)).setText(model.identity_card);
            // member_type and is_identity arrive as strings compared with "1" and "2", while
            // is_order is compared as an int.
            boolean isChina = "1".equals(model.member_type);
            boolean identity = "2".equals(model.is_identity);
            boolean passport = 2 == model.passport;
            isOrder = 2 == (model.is_order);
            String member = isChina ? "中国公民" : "海外公民";
            String status = identity ? "已通过" : "未通过";
            ((TextView)findViewById(R.id.auth_info)).setText(String.format("你%s%s实名认证", status, member));
            ((TextView)findViewById(R.id.tv_status)).setText(status);

            // funds_count is a string. A non-numeric value is logged and leaves isFunds unchanged,
            // which is false on first load. Because of the threshold, a balance of 0.05 counts as
            // no funds and 0.2 counts as funds.
            try {
                float i = Float.parseFloat(model.funds_count);
               isFunds = i > 0.1f;
            }catch (NumberFormatException e){
                MLog.error(this, e);
            }
        }else {
            showErrorTips("网络异常");
        }
    }

    @CoreEvent(coreClientClass = IProfileBuyerClient.class)
    public void onExitApprove(int result, String message){
        if (result == 0){
            hideLoading();
            showSuccessTips(message);
            finishActivityDelayed();

        }else {
            showErrorTips(message);
        }
    }

    private void exit() {
        CoreManager.getCore(IProfileBuyerCore.class).exitApprove(getUserId());
        showLoading("注销中...");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_conform:
                    // When both flags are true, the balance message is assigned second and
                    // replaces the order message, so only that reason shows.
                    if (isFunds || isOrder){
                        String message = "";
                        if (isOrder){
                            message = "您的账号还有未处理订单，请订单后，再注销认证！";
                        }

                        if (isFunds){
                            message = "您的账号还有余额，请提现后，再注销认证！";
                        }

                        final String m = message;

                        // Pressing OK in the dialog still calls exit(), so the warning informs the
                        // user but does not block the cancellation.
                        mDialogManager.showOkCancelDialog(new SpannableString("注销认证\n" + m), "确定", "取消", true, new DialogManager.OkCancelDialogListener() {
                            @Override
                            public void onCancel() {
                                mDialogManager.dismissDialog();
                            }

                            @Override
                            public void onOk() {
                                mDialogManager.dismissDialog();
                                exit();
                            }
                        });
                    }else {
                        exit();
                    }

                break;
        }

    }

}
