/*
 * Shows a finished payment: the receiver, the delivery address and the paid amount, all read from
 * a ConfirmOrderInfo JSON string in onViewCreated, while an empty string finishes the activity
 * instead. The order id kept from that JSON lets the detail button open the paid order. doBackHome
 * lets other code trigger the same navigation as the back-home button.
 */
package com.lornelio.beauty.purchase;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.allen.framework.tools.FP;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.purchase.model.ConfirmOrderInfo;

public class PaySuccessFragment extends BaseFragment implements View.OnClickListener {
    public static final String PAY_SUCCESS_FRAGMENT_TAG = "PAY_SUCCESS_FRAGMENT";

    private Button mBackHomeBtn;
    private Button mOrderDetailBtn;
    private ConfirmOrderInfo info;

    private ConfirmOrderInfo.GoodsBuyerInfo gb;

    String order_id;

    /**
     * Returns a bare fragment; its data comes from getJsonString when the view is created.
     */
    public static PaySuccessFragment newInstance() {
        PaySuccessFragment homeFragment = new PaySuccessFragment();
        return homeFragment;
    }

    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setTitle("支付成功");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_pay_success;
    }

    @Override
    protected void initViews(View view) {
        mBackHomeBtn = (Button) findViewById(R.id.btn_back_home);
        mBackHomeBtn.setOnClickListener(this);

        mOrderDetailBtn = (Button) findViewById(R.id.btn_order_detail);
        mOrderDetailBtn.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String json = getJsonString();

        // Empty JSON closes the activity at once and leaves info and order_id null.
        if (FP.empty(json)) {
            finishActivity();
        } else {
            info = fromJson(json, ConfirmOrderInfo.class);
            // Kept for the order detail button; the receiver line is consignee and phone joined by
            // one space.
            order_id = info.orderPay.order_id;
            ConfirmOrderInfo.AddressInfo address = info.address_info;
            ((TextView) findViewById(R.id.tv_receiver_name)).setText(String.format("%s %s", address.consignee,
                    address.phone));
            // Address parts are joined in the order country, province, city, region, detail with
            // no separator, skipping those FP.empty reports as empty; e.g. city "A", empty region
            // and detail "B" give "AB".
            StringBuilder sb = new StringBuilder();
            if (!FP.empty(address.country_name))
                sb.append(address.country_name);
            if (!FP.empty(address.province_name))
                sb.append(address.province_name);
            if (!FP.empty(address.city_name))
                sb.append(address.city_name);
            if (!FP.empty(address.region_name))
                sb.append(address.region_name);
            if (!FP.empty(address.detail_address))
                sb.append(address.detail_address);
            ((TextView) findViewById(R.id.tv_address_value)).setText(sb.toString());
            ((TextView) findViewById(R.id.amount)).setText("" + info.goods_amount);
        }
    }

    /**
     * Both buttons go home first. The detail button then opens the paid order (order_id).
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_home:
                NavigationUtil.toHomeFragment(getActivity());
                break;
            case R.id.btn_order_detail:
                NavigationUtil.toHomeFragment(getActivity());/*先回首页，再打开订单详情*/
                NavigationUtil.toOrderDetailFragment(getActivity(), order_id, 2);
                break;
            default:
                break;
        }
    }

    /**
     * performClick runs the same onClick branch as a real tap; mBackHomeBtn is set in initViews,
     * so that must have run first.
     */
    public void doBackHome() {
        mBackHomeBtn.performClick();
    }
}
