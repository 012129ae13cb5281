/*
 * Shows the details of one order and lets the user act on it according to the order's status. The
 * order id and status arrive as fragment arguments in onCreate; the status picks the toolbar title
 * and which rows initViews hides. initViews then starts a ProfileCore request whose answer comes
 * back to onGetOrderDetail, which stores the model and calls refreshView to fill the views and
 * wire the status-specific buttons. The cancel, pay, confirm-receipt and review buttons start
 * further core calls, whose results return through the other CoreEvent handlers, which either
 * close the screen or navigate on.
 */
package com.lornelio.beauty.profile;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.log.MLog;
import com.allen.framework.tools.CustomDialogManager;
import com.allen.framework.tools.StringUtils;
import com.allen.framework.tools.TimeUtils;
import com.allen.framework.widget.RoundedImageView.RoundedImageView;
import com.allen.framework.xutils.BitmapUtils;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.purchase.PaymentChoseController;
import com.lornelio.beauty.service.pay.IPayClient;
import com.lornelio.beauty.service.pay.PayCore;
import com.lornelio.beauty.service.profile.IProfileClient;
import com.lornelio.beauty.service.profile.ProfileCore;
import com.lornelio.beauty.service.profile.model.OrderDetailModel;

import java.util.List;

public class OrderDetailFragment extends BaseFragment {
    /**
     * Set by refreshView from the loaded model, so it is null until the detail request has
     * succeeded; the button listeners and comment() read it.
     */
    OrderDetailModel.OrderInfoEntity order_info;
    /**
     * The whole loaded model, stored by onGetOrderDetail before refreshView runs; the payment
     * chooser reads its goods list and totals.
     */
    OrderDetailModel info;
    /**
     * Read once in onCreate and never changed, so the title, hidden rows and buttons all follow
     * the status the caller passed, not one from the server.
     */
    int status;
    String order_id;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null here; the fragment relies on the caller always supplying
        // a Bundle.
        order_id = getArguments().getString("order_id");
        // Bundle.getInt returns 0 when the key is missing, and 0 falls into the default branches:
        // a fixed fallback title, no rows hidden in initViews and the button bar hidden in
        // refreshView.
        status = getArguments().getInt("status");
        MLog.debug(TAG, "order_id =" +order_id + " status = " + status);
    }

    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
        // Statuses 1 to 6 each map to their own string resource; any other value, such as 0, gets
        // a literal fallback title.
        switch (status) {
            case 1:
                toolBar.setTitle(getString(R.string.order_status1));
                break;
            case 2:
                toolBar.setTitle(getString(R.string.order_status2));
                break;
            case 3:
                toolBar.setTitle(getString(R.string.order_status3));
                break;
            case 4:
                toolBar.setTitle(getString(R.string.order_status4));
                break;
            case 5:
                toolBar.setTitle(getString(R.string.order_status5));
                break;
            case 6:
                toolBar.setTitle(getString(R.string.order_status6));
                break;
            default:
                toolBar.setTitle("未知");
                break;
        }
    }
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_order_detail;
    }
    RoundedImageView head;
    TextView nick;
    TextView statusTv;
    RoundedImageView icon;
    TextView name;
    TextView color_size_name;
    TextView color_size;
    TextView money_count;
    TextView count;
    TextView order_recipients_tv;
    TextView order_address_tv;
    TextView order_message_tv;
    TextView order_num_tv;
    TextView order_date_tv;
    TextView order_tariff_tv;
    TextView order_freight_tv;
    TextView order_privilege_tv;
    TextView order_payment_tv;
    TextView order_payment_method_tv;
    TextView order_logistics_company_tv;
    TextView order_logistics_num_tv;
    Button cancel;
    Button pay;
    TextView order_shipments_date_tv;
    /**
     * Views must be looked up before the request below is sent, because refreshView writes into
     * these fields when the answer arrives.
     */
    @Override
    protected void initViews(View view) {
        head = (RoundedImageView)findViewById(R.id.head);
        nick = (TextView)findViewById(R.id.tv_nick);
        statusTv = (TextView)findViewById(R.id.tv_order_statu);
        icon = (RoundedImageView)findViewById(R.id.icon);
        name = (TextView)findViewById(R.id.tv_name);
        color_size_name = (TextView)findViewById(R.id.tv_color_size_name);
        color_size = (TextView)findViewById(R.id.tv_color_size);
        money_count = (TextView)findViewById(R.id.tv_money_count);
        count = (TextView)findViewById(R.id.tv_count);
        order_recipients_tv = (TextView)findViewById(R.id.order_recipients_tv);
        order_address_tv = (TextView)findViewById(R.id.order_address_tv);
        order_message_tv = (TextView)findViewById(R.id.order_message_tv);
        order_num_tv = (TextView)findViewById(R.id.order_num_tv);
        order_date_tv = (TextView)findViewById(R.id.order_date_tv);
        order_tariff_tv = (TextView)findViewById(R.id.order_tariff_tv);
        order_freight_tv = (TextView)findViewById(R.id.order_freight_tv);
        order_privilege_tv = (TextView)findViewById(R.id.order_privilege_tv);
        order_payment_tv = (TextView)findViewById(R.id.order_payment_tv);
        order_payment_method_tv = (TextView)findViewById(R.id.order_payment_method_tv);
        order_shipments_date_tv = (TextView)findViewById(R.id.order_shipments_date_tv);
        order_logistics_company_tv = (TextView)findViewById(R.id.order_logistics_company_tv);
        order_logistics_num_tv = (TextView)findViewById(R.id.order_logistics_num_tv);
        cancel = (Button)findViewById(R.id.btn_cancel);
        pay = (Button)findViewById(R.id.btn_pay);
        // Hide payment and shipping rows that do not apply to the current order status
        if (status == 1 || status == 5) {
            findViewById(R.id.order_item_7).setVisibility(View.GONE);
            order_payment_method_tv.setVisibility(View.GONE);
            findViewById(R.id.order_item_8).setVisibility(View.GONE);
            findViewById(R.id.order_item_9).setVisibility(View.GONE);
            findViewById(R.id.order_item_10).setVisibility(View.GONE);
            order_logistics_company_tv.setVisibility(View.GONE);
            order_logistics_num_tv.setVisibility(View.GONE);
            order_shipments_date_tv.setVisibility(View.GONE);
        } else if (status == 2){
            findViewById(R.id.order_item_8).setVisibility(View.GONE);
            findViewById(R.id.order_item_9).setVisibility(View.GONE);
            findViewById(R.id.order_item_10).setVisibility(View.GONE);
            order_logistics_company_tv.setVisibility(View.GONE);
            order_logistics_num_tv.setVisibility(View.GONE);
            order_shipments_date_tv.setVisibility(View.GONE);

        }
        // The loading indicator stays up until onGetOrderDetail succeeds; the request result is
        // delivered asynchronously to that handler, not returned here.
        showLoading();
        CoreManager.getCore(ProfileCore.class).getOrderDetail(getUserId(), order_id);
    }

    /**
     * Receives the answer to the request from initViews; error 0 means success, and only then is
     * the model kept in info and the loading indicator hidden.
     */
    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onGetOrderDetail(int error, OrderDetailModel model) {
        if (error == 0) {
            info = model;
            refreshView(model);
            hideLoading();
        } else {
            showErrorTips("加载失败");
        }
    }

    /**
     * Result of the confirmReceive call made from the status-3 dialog; on success it opens the
     * receive-success screen.
     */
    @CoreEvent(coreClientClass = IProfileClient.class)
    public void confirmReceive(int error, String data) {
        if (error == 0) {
            NavigationUtil.toReceiveSuccess(getActivity());
            hideLoading();
        } else {
            showErrorTips("加载失败");
        }
    }

    /**
     * Result of the cancelOrder call from the status-1 cancel button; on success the server
     * message is shown and the hosting activity is closed.
     */
    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onCancelOrder(int error, String msg) {
        if (error == 0) {
            showSuccessTips(msg);
            hideLoading();
            finishActivity();
        } else {
            showErrorTips("加载失败");
        }
    }

    /**
     * Same navigation as the status-4 review button; it needs order_info already set by
     * refreshView to read the user id and nickname.
     */
    @CoreEvent(coreClientClass = IProfileClient.class)
    public void comment() {
        if (!isLogin()){
            NavigationUtil.toLoginActivity(getActivity());
        }else{
            NavigationUtil.toComment(getActivity(), "4", order_info.user_id, order_info.nickname, order_id);
        }
    }

    /**
     * Nothing is filled in and no button listener is attached unless the goods list has at least
     * one entry and order_info is present; only the first goods entry is shown even when the list
     * holds several.
     */
    private void refreshView(OrderDetailModel orderDetailModel) {
        // order_info is assigned before the checks below, so it can hold a value even when the
        // method returns early because the goods list is empty.
        order_info = orderDetailModel.order_info;
        List<OrderDetailModel.GoodsInfoEntity> goods_list = orderDetailModel.goods_list;
        OrderDetailModel.GoodsInfoEntity goodsInfo = null;
        if (goods_list != null && goods_list.size() > 0) {
            goodsInfo = goods_list.get(0);
        }
        if (goodsInfo == null) {
            return;
        }
        if (order_info == null) {
            return;
        }
        nick.setText(order_info.nickname);
        // The portrait and thumbnail fields hold relative paths that are appended to a fixed host
        // prefix; the default drawable is shown until each image loads.
        BitmapUtils.instance(mContext).configDefaultLoadingImage(R.drawable.image_default).display(head, "http://img.example" + order_info.portrait);
        BitmapUtils.instance(mContext).configDefaultLoadingImage(R.drawable.image_default).display(icon, "http://img.example" + goodsInfo.thumb_image);
        name.setText(goodsInfo.goods_name);
        // The spec name gets a colon appended to act as a label, so "Color" becomes "Color:", with
        // the value shown beside it.
        color_size_name.setText(goodsInfo.spe_name_1 + ":");
        color_size.setText(goodsInfo.spec_first);
        money_count.setText(goodsInfo.goods_price);
        count.setText(goodsInfo.goods_number);
        order_recipients_tv.setText(order_info.consignee);
        order_address_tv.setText(order_info.detail_address);
        order_message_tv.setText(order_info.postscript);
        order_num_tv.setText(order_info.order_sn);
        // add_time is parsed as seconds and multiplied by 1000 to get milliseconds, so "100"
        // becomes 100000 ms before formatting; the long multiplication keeps large second counts
        // from overflowing an int.
        order_date_tv.setText(TimeUtils.getTimeStringFromMillis(StringUtils.safeParseLong(order_info.add_time) * 1000L));
        order_tariff_tv.setText(order_info.guansui_free);
        order_freight_tv.setText(order_info.shipping_free);
        order_privilege_tv.setText(order_info.coupon_free);
        order_payment_tv.setText(order_info.payment);
        order_payment_method_tv.setText(order_info.be_id);
        order_logistics_company_tv.setText(order_info.invoice_company);
        order_logistics_num_tv.setText(order_info.invoice_no);
        // The status decides the button bar: 1 offers cancel and pay, 3 offers confirm receipt, 4
        // offers a review, and 2, 5, 6 and any other value hide the bar and show only an icon in
        // the status line.
        switch (status) {
            case 1:
                statusTv.setText(R.string.order_status1);
                cancel.setText("取消订单");
                pay.setText("立即付款");
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        // The loading indicator is shown first and hidden again by onCancelOrder
                        // once the server answers.
                        CoreManager.getCore(ProfileCore.class).cancelOrder(getUserId(), order_id);
                    }
                });
                pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PaymentChoseController controller = new PaymentChoseController(getActivity());
                        controller.setOnChooseListener(new PaymentChoseController.OnChooseListener() {
                            @Override
                            public void onChoose(int type) {
                                // This reads info, which onGetOrderDetail sets before calling
                                // refreshView. goods_list is known to be non-empty here because
                                // this listener is only attached after the goods check above. The
                                // chosen type is not used; payment always goes through aliPay with
                                // the first goods' name and the order's total.
                                final OrderDetailModel.GoodsInfoEntity goods = info.goods_list.get(0);
                                CoreManager.getCore(PayCore.class).aliPay(getActivity(),goods.goods_name,goods.goods_name,info.order_info.order_free,info.order_info.order_sn);
                            }
                        });
                        // The chooser is given the order's payment value; the listener above only
                        // fires after the user picks an option, and its outcome returns through
                        // onPayResult.
                        controller.show(order_info.payment);
                    }
                });
                break;
            case 2:
                // Every status except 1 replaces the status text with a left-hand icon and an
                // empty string.
                statusTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_contact, 0, 0, 0);
                statusTv.setText("");
                findViewById(R.id.btn_layout).setVisibility(View.GONE);

                break;
            case 3:
                statusTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_contact, 0, 0, 0);
                statusTv.setText("");
                cancel.setVisibility(View.GONE);
                pay.setText("确认收货");
                // This view is looked up only here instead of in initViews, and is made visible
                // only for status 3.
                TextView sure_date_tv = (TextView)findViewById(R.id.sure_date_tv);
                sure_date_tv.setVisibility(View.VISIBLE);
                sure_date_tv.setText("自动确认收货时间:");
                pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog manager is final so the listener below can dismiss the same
                        // dialog it opened.
                        final CustomDialogManager mDialogManager=new CustomDialogManager(getActivity());
                        mDialogManager.showOkCancelDialog("确定收货", new SpannableString("请您确认收到商品在操作此交易没有任何问题，系统会自动把钱付给买家！"),
                                "确定", "取消", true,
                                new CustomDialogManager.OkCancelDialogListener() {

                                    @Override
                                    public void onOk() {
                                        mDialogManager.dismissDialog();
                                        showLoading();
                                        // Sends the order total and the user id along with the
                                        // order id; the answer arrives in the confirmReceive
                                        // handler, which hides the loading indicator on success.
                                        CoreManager.getCore(ProfileCore.class).confirmReceive(getUserId(), order_id, order_info.order_free, order_info.user_id);
                                    }

                                    @Override
                                    public void onCancel() {
                                        mDialogManager.dismissDialog();

                                    }
                                });
                    }
                });
                break;
            case 4:
                statusTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_contact, 0, 0, 0);
                statusTv.setText("");
                cancel.setVisibility(View.GONE);
                pay.setText("评价");
                pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A user who is not logged in is sent to the login screen instead of the
                        // review screen, so the review needs a second tap after logging in.
                        if (!isLogin()) {
                            NavigationUtil.toLoginActivity(getActivity());
                        } else {
                            NavigationUtil.toComment(getActivity(), "4", order_info.user_id, order_info.nickname, order_id);
                        }
                    }
                });
                break;
            case 5:
                statusTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_contact, 0, 0, 0);
                statusTv.setText("");
                findViewById(R.id.btn_layout).setVisibility(View.GONE);
                break;
            case 6:
                statusTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_contact, 0, 0, 0);
                statusTv.setText("");
                findViewById(R.id.btn_layout).setVisibility(View.GONE);
                break;
            default:
                statusTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_contact, 0, 0, 0);
                statusTv.setText("");
                findViewById(R.id.btn_layout).setVisibility(View.GONE);
                break;
        }
    }
    /**
     * On success this reopens the order detail screen for the same order with status 2 and closes
     * the current one, so the new screen gets the rows and buttons of status 2 without reloading
     * this one.
     */
    @CoreEvent(coreClientClass = IPayClient.class)
    public void onPayResult(int error, String msg) {
        if (error == 0) {
            NavigationUtil.toOrderDetailFragment(getActivity(), order_id, 2);
            finishActivity();
        } else {
            // On failure the message from the pay core is shown as is, and the screen stays open
            // so the user can try again.
            showErrorTips(msg);
        }
    }
}
