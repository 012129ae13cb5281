/*
 * Collects a contact name, phone number and optional reason for refunding one reservation, sends
 * them to ProfileCore, and closes the screen when the core reports success. Request and reply are
 * split: the click handler fires the call, and the answer arrives later through the IProfileClient
 * event handler at the bottom.
 */
package com.lornelio.beauty.profile.buyer.sort;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.tools.FP;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.profile.IProfileClient;
import com.lornelio.beauty.service.profile.ProfileCore;

public class ApplicationRefundFragment extends BaseFragment {
    private EditText edtName, edtReason, edt_phone_number;

    /**
     * Reservation to refund, read once in onCreate from the "reserve_id" argument; the fragment
     * must be created with an arguments bundle, because getArguments() is dereferenced without a
     * null check.
     */
    String reserve_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reserve_id = getArguments().getString("reserve_id");
    }

    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_application_refund;
    }

    @Override
    protected void initViews(View view) {
        edtName = (EditText) findViewById(R.id.edt_name);
        edt_phone_number = (EditText) findViewById(R.id.edt_phone_number);
        edtReason = (EditText) findViewById(R.id.edt_reason);
        findViewById(R.id.btn_conform).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = edtName.getText().toString(),
                        phone_number = edt_phone_number.getText().toString(),
                        reason = edtReason.getText().toString();
                // Name is checked before phone, so when both are empty only the name prompt shows;
                // the reason is never checked and may be sent as an empty string.
                if (FP.empty(name)) {
                    toast("请输入联系人姓名");
                } else if (FP.empty(phone_number)) {
                    toast("请输入退款联系手机号");
                } else {
                    // Loading is shown before the asynchronous core call; the reply comes back
                    // through onReservationRefund rather than as a return value.
                    showLoading();
                    //预约人申请退款
                    CoreManager.getCore(ProfileCore.class).reservationRefund(getUserId(), reserve_id, name,
                            phone_number, reason);
                }
            }
        });
    }

    /**
     * Invoked through CoreManager's event dispatch for IProfileClient. Code 0 means success: the
     * server message is shown, loading is hidden and the hosting activity finishes. Any other code
     * shows a fixed error tip and keeps the screen open, so the user can resubmit.
     */
    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onReservationRefund(int code, String msg) {
        if (code == 0) {
            showSuccessTips(msg);
            hideLoading();
            finishActivity();
        } else {
            showErrorTips("加载失败");
        }

    }
}
