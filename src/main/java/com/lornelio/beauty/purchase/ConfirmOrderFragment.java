/*
 * Shows an order confirmation screen built from a ConfirmOrderInfo JSON string taken from
 * getJsonString, and submits the order through OrderCore. onViewCreated parses that string into
 * info and fills the address, buyer, goods, tax and shipping views. The fields info, gb,
 * address_id, coupon_id and postscript are shared with submitOrder, which reads them when the
 * confirm button is pressed. Outcomes arrive as @CoreEvent callbacks: onSubmitOrder forwards info,
 * with the returned OrderPay attached, to the pay screen, and onAddressUpdate swaps in a newly
 * chosen address. Every callback that reads info needs onViewCreated to have parsed it first.
 */
package com.lornelio.beauty.purchase;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.tools.FP;
import com.allen.framework.tools.UIHelper;
import com.allen.framework.xutils.BitmapUtils;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.pay.IPayClient;
import com.lornelio.beauty.service.profile.model.AddressModel;
import com.lornelio.beauty.service.purchase.IOrderClient;
import com.lornelio.beauty.service.purchase.OrderCore;
import com.lornelio.beauty.service.purchase.model.ConfirmOrderInfo;
import com.lornelio.beauty.service.purchase.model.OrderPay;

/***
 * 确认订单
 * 
 */
public class ConfirmOrderFragment extends BaseFragment implements View.OnFocusChangeListener, View.OnClickListener {

    private View hasAddresView;
    private TextView mContactName;
    private TextView mPhoneNumber;
    private TextView mAddress;
    private TextView tvAllCostM;
    private TextView tvAllCost;
    private TextView tvCoupon;
    private EditText mRemark;
    /**
     * Buyer and goods part of the payload; submitOrder sends its user_id as the seller side of the
     * order.
     */
    private ConfirmOrderInfo.GoodsBuyerInfo gb;
    private ConfirmOrderInfo.AddressInfo addressInfo;
    /**
     * Parsed payload; also the object that onSubmitOrder serializes and hands to the pay screen.
     */
    private ConfirmOrderInfo info;
    /**
     * Filled by onViewCreated as buyer_price × goods_amount + guansui_price + baoyou_price.
     */
    float allCostM = 0f;
    float allCostB = 0f;
    View arrow1, arrow2;
    TextView mHintTv1, mHintTv2;
    /**
     * Taken from the payload, replaced by onAddressUpdate, and sent by submitOrder.
     */
    private String address_id;
    /**
     * Sent as an empty string by submitOrder unless something assigns it first.
     */
    private String coupon_id = "";
    private String postscript = "";

    public static ConfirmOrderFragment newInstance() {
        return new ConfirmOrderFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.purchase_confirm_order_fragment;
    }

    @Override
    protected void initToolbar(ToolBar toolBar) {

        // The back action hides the soft keyboard before closing, so it does not stay on screen
        // over the next activity. im is fetched lazily and shared with onFocusChange.
        toolBar.setHomeBackEnable(false, new Runnable() {
            @Override
            public void run() {

                if (im == null) {
                    im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                if (im.isActive()) {
                    im.hideSoftInputFromWindow(getView().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finishActivity();
            }
        });
        toolBar.setTitle("确认订单");
    }

    @Override
    protected void initViews(View view) {
        // onViewCreated and onClick use these views, so they must be bound here before either
        // runs.
        arrow1 = findViewById(R.id.hospital_project_detail_address_arrow1);
        arrow2 = findViewById(R.id.hospital_project_detail_address_arrow2);
        mHintTv1 = (TextView) findViewById(R.id.hospital_project_detail_address_hint_tv1);
        mHintTv2 = (TextView) findViewById(R.id.hospital_project_detail_address_hint_tv2);
        arrow1.setOnClickListener(this);
        arrow2.setOnClickListener(this);
        mRemark = (EditText) findViewById(R.id.et_remark);
        // Losing focus on the remark box hides the keyboard through onFocusChange.
        mRemark.setOnFocusChangeListener(this);
        findViewById(R.id.rl_input_content).setOnClickListener(this);
        findViewById(R.id.iv_cantact_buyer).setOnClickListener(this);
        hasAddresView = findViewById(R.id.ll_top);
        mContactName = (TextView) findViewById(R.id.tv_name);
        mPhoneNumber = (TextView) findViewById(R.id.tv_phone_number);
        mAddress = (TextView) findViewById(R.id.tv_address);
        tvAllCostM = (TextView) findViewById(R.id.tv_all_cost_m);
        tvAllCost = (TextView) findViewById(R.id.tv_all_cost);
        tvCoupon = (TextView) findViewById(R.id.tv_discount);

        findViewById(R.id.rl_use_discount).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String json = getJsonString();
        // With no payload the screen closes and returns at once, so nothing below dereferences a
        // null info.
        if (FP.empty(json)) {
            finishActivity();
            return;
        }

        info = fromJson(json, ConfirmOrderInfo.class);

        hasAddresView.setVisibility(View.VISIBLE);

        addressInfo = info.address_info;
        address_id = addressInfo.address_id;
        mContactName.setText(addressInfo.consignee);
        mPhoneNumber.setText(addressInfo.phone);
        // Joins the non-empty parts with no separator, in the order country, province, city,
        // region, detail. For example, province "A", empty city and detail "B" give "AB".
        String address = "";
        if (!FP.empty(addressInfo.country_name)) {
            address += addressInfo.country_name;
        }
        if (!FP.empty(addressInfo.province_name)) {
            address += addressInfo.province_name;
        }
        if (!FP.empty(addressInfo.city_name)) {
            address += addressInfo.city_name;
        }
        if (!FP.empty(addressInfo.region_name)) {
            address += addressInfo.region_name;
        }
        if (!FP.empty(addressInfo.detail_address)) {
            address += addressInfo.detail_address;
        }
        // Written back so the joined text travels inside info when it is later serialized for the
        // pay screen.
        addressInfo.address = address;
        mAddress.setText(address);
        gb = info.goods_buyer_info;
        // Both images load from the same gb.portrait path behind a fixed host prefix.
        BitmapUtils.instance(getActivity()).display(findViewById(R.id.iv_head_img), "http://media.example" + gb.portrait);
        ((TextView) findViewById(R.id.tv_buyer_name)).setText(gb.nickname);
        BitmapUtils.instance(getActivity()).display(findViewById(R.id.iv_thumb_image), "http://media.example" + gb.portrait);
        ((TextView) findViewById(R.id.goods_name)).setText(gb.goods_name);
        ((TextView) findViewById(R.id.tv_price)).setText(getString(R.string.counter_price, gb.market_price));
        ((TextView) findViewById(R.id.tv_spec)).setText(String.format("规格：%s", info.spec));
        ((TextView) findViewById(R.id.tv_buyer_price)).setText(gb.buyer_price);
        TextView guansui = (TextView) findViewById(R.id.tv_guansui);
        // Only the string "1" means tax is charged, shown as an amount in red. Any other value,
        // including null, shows the "included" text, because equals is called on the literal.
        if ("1".equals(gb.is_guansui)) {
            guansui.setText(String.format("￥%s", gb.guansui_price));
            guansui.setTextColor(Color.RED);
        } else {
            guansui.setText("已含");
        }
        TextView tv_shipping = (TextView) findViewById(R.id.tv_shipping);
        // Same rule for shipping: "1" shows the fee in red, and anything else shows free shipping.
        if ("1".equals(gb.is_baoyou)) {
            tv_shipping.setText(String.format("￥%s", gb.baoyou_price));
            tv_shipping.setTextColor(Color.RED);
        } else {
            tv_shipping.setText("包邮");
        }

        tvCoupon.setText(String.format("%d张可用", info.coupon_count));
        ((TextView) findViewById(R.id.tv_good_amount)).setText(getString(R.string.buy_count, info.goods_count));
        ((TextView) findViewById(R.id.tv_good_amount2)).setText(getString(R.string.tv_goods_count, info.goods_count));
        // If a price string is not a number, such as "", parsing throws at that step. allCostM
        // then keeps the partial sum, for example 200 when only guansui_price fails.
        try {
            allCostM += Float.parseFloat(gb.buyer_price);
            // Multiplying before the tax and shipping are added counts them once per order. For
            // example, price "100", amount 2, tax "10" and shipping "5" give 100 × 2 + 10 + 5 =
            // 215.
            allCostM *= info.goods_amount;
            allCostM += Float.parseFloat(gb.guansui_price);
            allCostM += Float.parseFloat(gb.baoyou_price);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        tvAllCostM.setText(info.goods_amount + "");
        tvAllCost.setText((info.goods_amount) + "");
        // These hint texts start in the state set by the layout and are toggled by the two arrows
        // in onClick.
        mHintTv1.setText(gb.daigou);
        mHintTv2.setText(gb.wuliu);
    }

    /**
     * 监听输入法焦点 出现或隐藏
     */
    InputMethodManager im;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Gaining focus does nothing here. Only blur hides the keyboard.
        if (!hasFocus) {
            if (im == null) {
                im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            im.hideSoftInputFromWindow(getView().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the id of each view registered in initViews.
        switch (v.getId()) {
        case R.id.rl_input_content:
            NavigationUtil.toMyAddressFragment(getActivity());
            break;
        case R.id.iv_cantact_buyer:
            break;
        case R.id.btn_confirm:
            submitOrder();
            break;
        case R.id.rl_use_discount:
            NavigationUtil.toPurchaseUseDiscountFragment(getActivity());
            break;
        case R.id.hospital_project_detail_address_arrow1:
            // An open hint collapses with its arrow turned down. A hidden one is made visible
            // before the expand animation starts, with its arrow turned up.
            if (mHintTv1.getVisibility() == View.VISIBLE) {
                UIHelper.animDown(arrow1);
                UIHelper.collapse(mHintTv1);
            } else {
                mHintTv1.setVisibility(View.VISIBLE);
                UIHelper.animUp(arrow1);
                UIHelper.expand(mHintTv1, mContext);
            }
            break;
        case R.id.hospital_project_detail_address_arrow2:
            if (mHintTv2.getVisibility() == View.VISIBLE) {
                UIHelper.animDown(arrow2);
                UIHelper.collapse(mHintTv2);
            } else {
                mHintTv2.setVisibility(View.VISIBLE);
                UIHelper.animUp(arrow2);
                UIHelper.expand(mHintTv2, mContext);
            }
            break;
        }

    }

    /**
     * The loading indicator stays up until onSubmitOrder runs. Counts are turned into strings by
     * concatenation with "".
     */
    private void submitOrder() {
        showLoading();
        CoreManager.getCore(OrderCore.class).submitOrder(getUserId(), gb.user_id, info.goods_id, coupon_id, address_id, info.spec_id,
                "" + info.goods_count, "" + info.goods_amount, postscript);
    }

    @CoreEvent(coreClientClass = IOrderClient.class)
    public void onSubmitOrder(int result, OrderPay orderPay, String error) {
        // A result of 0 means success. The error branch only shows the server's message.
        if (result == 0) {
            hideLoading();
            info.orderPay = orderPay;
            // The whole info, now carrying orderPay, goes as JSON so the pay screen gets the
            // address, goods and payment data together.
            NavigationUtil.toPayOrderFragment(getActivity(), toJson(info), null, null);
        } else {
            showErrorTips(error);
        }
    }

    /**
     * Builds the address the same way as onViewCreated into info.address_info, which takes the
     * chosen address's fields, and it updates address_id so the next submit uses the new address.
     */
    @CoreEvent(coreClientClass = IOrderClient.class)
    public void onAddressUpdate(AddressModel model) {
        // The JSON round trip copies the AddressModel into an AddressInfo by matching field names.
        // The chained assignment keeps info.address_info and the addressInfo field pointing at the
        // same object.
        info.address_info = addressInfo = fromJson(toJson(model), ConfirmOrderInfo.AddressInfo.class);
        hasAddresView.setVisibility(View.VISIBLE);
        mContactName.setText(model.consignee);
        mPhoneNumber.setText(model.phone);
        String address = "";
        if (!FP.empty(model.country_name)) {
            address += model.country_name;
        }
        if (!FP.empty(model.province_name)) {
            address += model.province_name;
        }
        if (!FP.empty(model.city_name)) {
            address += model.city_name;
        }
        if (!FP.empty(model.region_name)) {
            address += model.region_name;
        }
        if (!FP.empty(model.detail_address)) {
            address += model.detail_address;
        }
        mAddress.setText(address);
        addressInfo.address = address;
        address_id = model.address_id;
    }

    @CoreEvent(coreClientClass = IOrderClient.class)
    public void onDiscountSelected(String discountMoney) {
        Integer.parseInt(discountMoney);
    }

    @CoreEvent(coreClientClass = IPayClient.class)
    public void onPayResult(int result, String errMsg) {
        // Closes the screen whatever result and message arrive.
        finishActivity();
    }
}
