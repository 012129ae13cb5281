/*
 * Shows an order awaiting payment and lets the user pay it through PayCore.aliPay or cancel it.
 * The screen is filled either from a ConfirmOrderInfo JSON string read in onViewCreated, or, when
 * an "sn" argument is present, from an order-detail request started in initViews whose answer is
 * handled by onOrderPay. Both paths set goodsName, goodsDesc, price and sn, the four values the
 * pay button passes on. The payment outcome comes back through onPayResult, which opens the
 * success page when info was parsed and the order detail page otherwise.
 */
package com.lornelio.beauty.purchase;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.tools.DialogManager;
import com.allen.framework.tools.FP;
import com.allen.framework.tools.TimeUtils;
import com.allen.framework.xutils.BitmapUtils;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.pay.IPayClient;
import com.lornelio.beauty.service.pay.PayCore;
import com.lornelio.beauty.service.profile.ProfileCore;
import com.lornelio.beauty.service.purchase.IOrderClient;
import com.lornelio.beauty.service.purchase.model.ConfirmOrderInfo;
import com.lornelio.beauty.service.purchase.model.OrderComfirModel;

public class PayOrderFragment extends BaseFragment implements View.OnClickListener {
    public static String PAY_ORDER_FRAGMENT_TAG = "PAY_ORDER_FRAGMENT";

    private Button mCancelBtn;
    private Button mConfirmPayBtn;

    private DialogManager mDialogManager;

    /**
     * Parsed from the JSON string and null when the screen was opened by "sn"; onClick and
     * onPayResult check this null to tell the two modes apart.
     */
    private ConfirmOrderInfo info;

    private ConfirmOrderInfo.GoodsBuyerInfo gb;

    /**
     * Order number handed to aliPay: first the "sn" argument, then replaced by the order_sn from
     * the JSON or from onOrderPay.
     */
    String sn;
    /**
     * Read from the arguments only when "sn" is non-empty; used to cancel the order and to
     * navigate when info is null.
     */
    String order_id;

    /**
     * Pay parameters: both fill paths put the goods name into goodsDesc as well, and price holds
     * the amount as text.
     */
    String goodsName;
    String goodsDesc;
    String price;

    /**
     * Returns a fragment with no arguments, while initViews and onViewCreated read getArguments(),
     * so the caller must attach a Bundle before the fragment is shown.
     */
    public static PayOrderFragment newInstance() {
        PayOrderFragment homeFragment = new PayOrderFragment();
        return homeFragment;
    }

    @Override
    protected void initToolbar(ToolBar toolBar) {
        // The back action shows a confirmation dialog: OK finishes the whole activity and Cancel
        // only dismisses the dialog, leaving the user on this screen.
        toolBar.setHomeBackEnable(false, new Runnable() {
            @Override
            public void run() {
                mDialogManager.showOkCancelDialog(new SpannableString("确定要放弃支付吗？\n" +
                                "(稍后可在“我的订单”里重新支付)"),
                        "确定",
                        "取消",
                        true,
                        new DialogManager.OkCancelDialogListener() {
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
        toolBar.setTitle("支付订单");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_pay_order;
    }

    @Override
    protected void initViews(View view) {
        // Created here because both the toolbar back action and the cancel button use it; their
        // listeners assume it is already set when they run.
        mDialogManager = new DialogManager(getActivity());

        mCancelBtn = (Button) findViewById(R.id.btn_cancel);
        mCancelBtn.setOnClickListener(this);

        mConfirmPayBtn = (Button) findViewById(R.id.btn_pay);
        mConfirmPayBtn.setOnClickListener(this);

        // A non-empty "sn" means the order already exists, so its id is read and its details are
        // requested with a loading indicator instead of coming from JSON.
        sn = getArguments().getString("sn");
        if (!FP.empty(sn)) {
            order_id = getArguments().getString("order_id");
            showLoading();
            CoreManager.getCore(ProfileCore.class).getOrderDetail(getUserId(), order_id);
        }
    }

    /**
     * An empty JSON string with no sn argument closes the activity at once. Otherwise the parsed info is kept and
     * onPayResult uses it to pick the success page.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String json = getJsonString();

        // Missing JSON is expected on the "sn" path; the activity is closed only when neither JSON
        // nor "sn" is present.
        if (FP.empty(json)) {
            if (FP.empty(getArguments().getString("sn")))
                finishActivity();
        } else {
            // Buyer and goods data come from goods_buyer_info and order data from orderPay;
            // add_time is in seconds and is multiplied by 1000L so the product is a long, e.g.
            // 1,500,000,000 s gives 1,500,000,000,000 ms, past the int limit of 2,147,483,647.
            info = fromJson(json, ConfirmOrderInfo.class);

            gb = info.goods_buyer_info;
            BitmapUtils.instance(getActivity()).display(findViewById(R.id.iv_head_img),
                    "http://xm.example" + gb.portrait);
            ((TextView) findViewById(R.id.tv_buyer_name)).setText(gb.nickname);

            //物品信息
            BitmapUtils.instance(getActivity()).display(findViewById(R.id.iv_thumb_image),
                    "http://xm.example" + gb.portrait);

            ((TextView) findViewById(R.id.goods_name)).setText(gb.goods_name);
            ((TextView) findViewById(R.id.tv_price)).setText(getString(R.string.counter_price, gb.market_price));
            ((TextView) findViewById(R.id.tv_spec)).setText(String.format("规格：%s", info.spec));
            ((TextView) findViewById(R.id.pre_pay)).setText("" + info.goods_amount);


            ((TextView) findViewById(R.id.tv_order_date_time)).setText(TimeUtils.getTimeStringFromMillis(info.orderPay.add_time * 1000L));
            ((TextView) findViewById(R.id.tv_order_id)).setText(info.orderPay.order_sn);

            // These fields, not the views, are what the pay button sends; goods_amount becomes
            // text by string concatenation and sn is replaced by this order's order_sn.
            goodsName = gb.goods_name;
            goodsDesc = gb.goods_name;
            price = "" + info.goods_amount;
            sn = info.orderPay.order_sn;
        }
    }

    @CoreEvent(coreClientClass = IOrderClient.class)
    public void onOrderPay(int result, OrderComfirModel order, String msg) {
        // Result 0 is success and any other value shows msg as an error tip; the server model
        // gives add_time as a string, so Long.parseLong converts it before the
        // seconds-to-milliseconds scaling and throws NumberFormatException on non-numeric text.
        if (result == 0) {
            // Refreshes the pay parameters so a later tap on pay uses this order's data rather
            // than the bare "sn" argument.
            goodsName = order.goods_info.goods_name;
            goodsDesc = order.goods_info.goods_name;
            price = order.order_info.goods_amount;
            sn = order.order_info.order_sn;
            //买家信息
            BitmapUtils.instance(getActivity()).display(findViewById(R.id.iv_head_img),
                    "http://xm.example" + order.order_info.portrait);
            ((TextView) findViewById(R.id.tv_buyer_name)).setText(order.order_info.nickname);

            //物品信息
            BitmapUtils.instance(getActivity()).display(findViewById(R.id.iv_thumb_image),
                    "http://xm.example" + order.goods_info.thumb_image);

            ((TextView) findViewById(R.id.goods_name)).setText(goodsName);
            ((TextView) findViewById(R.id.tv_price)).setText(getString(R.string.counter_price, order.goods_info.market_price));
            ((TextView) findViewById(R.id.tv_spec)).setText(String.format("规格：%s", order.spec));
            ((TextView) findViewById(R.id.pre_pay)).setText("" + order.order_info.goods_amount);


            ((TextView) findViewById(R.id.tv_order_date_time)).setText(TimeUtils.getTimeStringFromMillis(Long.parseLong(order.order_info.add_time) * 1000L));
            ((TextView) findViewById(R.id.tv_order_id)).setText(order.order_info.order_sn);
        } else
            showErrorTips(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirming sends the order's cancel, closes the screen and shows a toast.
            case R.id.btn_cancel:/*取消订单*/
                mDialogManager.showOkCancelDialog(new SpannableString("确定要取消订单吗？"),
                        "确定",
                        "取消",
                        true,
                        new DialogManager.OkCancelDialogListener() {
                            @Override
                            public void onCancel() {
                                mDialogManager.dismissDialog();
                            }

                            @Override
                            public void onOk() {
                                // Takes the id from the parsed JSON when present, otherwise the
                                // "order_id" argument from the "sn" path.
                                if (null != info)
                                    CoreManager.getCore(ProfileCore.class).cancelOrder(getUserId(), info.orderPay.order_id);
                                else
                                    CoreManager.getCore(ProfileCore.class).cancelOrder(getUserId(), order_id);
                                finishActivity();
                                mDialogManager.dismissDialog();
                                toast("订单取消成功");
                            }
                        });
                break;
            case R.id.btn_pay:/*确认付款*/
                // Sends the values stored by onViewCreated or onOrderPay; the outcome is handled
                // in onPayResult.
                CoreManager.getCore(PayCore.class).aliPay(getActivity(), goodsName, goodsDesc, price, sn);
                break;
            default:
                break;
        }
    }

    @CoreEvent(coreClientClass = IPayClient.class)
    public void onPayResult(int result, String msg) {
        if (result == 0) {
            // With info present the success page receives info serialized back to JSON; on the
            // "sn" path info is null, so the order detail page opens instead.
            if (null != info)
                NavigationUtil.toPaySuccessFragment(mContext, toJson(info), order_id);
            else
                NavigationUtil.toOrderDetailFragment(getActivity(), order_id, 2);
        } else {
            showErrorTips(msg);
        }
    }
}
