/*
 * Collects a brand, product name, price and reason for a goods application and sends them to the
 * buyer profile core once all four are non-empty. The reply arrives asynchronously in
 * onApplyGoods, which the CoreEvent annotation ties to IProfileBuyerClient. A result of 0 shows
 * the returned message and closes the screen after a delay; any other result shows the message as
 * an error.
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

public class ApplicationAddFragment extends BaseFragment {

    /**
     * Bound in initViews and read only inside the confirm listener, so they are set before any
     * click can reach it.
     */
    private EditText edtBrand, edtName, edtPrice, edtReason;

    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_application_add;
    }

    @Override
    protected void initViews(View view) {
        edtBrand = (EditText) findViewById(R.id.edt_brand);
        edtName = (EditText) findViewById(R.id.edt_name);
        edtPrice = (EditText) findViewById(R.id.edt_price);
        edtReason = (EditText) findViewById(R.id.edt_reason);

        findViewById(R.id.btn_conform).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String brand = edtBrand.getText().toString();
                String name = edtName.getText().toString();
                String price = edtPrice.getText().toString();
                String reason = edtReason.getText().toString();

                // Checks run in field order and stop at the first empty one, so each tap shows a
                // single prompt; with brand and price both empty, only the brand prompt appears.
                if (FP.empty(brand)) {
                    showErrorTips("请输入品牌");
                } else if (FP.empty(name)) {
                    showErrorTips("请输入商品名称");
                } else if (FP.empty(price)) {
                    showErrorTips("请输入商品价格");
                } else if (FP.empty(reason)) {
                    showErrorTips("请输入申请理由");
                } else {
                    // The price goes to the core as raw text, not parsed as a number.
                    CoreManager.getCore(IProfileBuyerCore.class).applyGoods(getUserId(), brand, name, price, reason);
                    showLoading();
                }
            }
        });
    }

    @CoreEvent(coreClientClass = IProfileBuyerClient.class)
    public void onApplyGoods(int result, String message){
        // Only 0 counts as success; any other code leaves the form open so the user can retry.
        if (result == 0){
            showSuccessTips(message);
            finishActivityDelayed();
        }else {
            showErrorTips(message);
        }
    }
}
