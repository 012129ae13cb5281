/*
 * Shows the full detail of one order, chosen by the "order_id" and "status" arguments. onCreate
 * reads both into fields. initToolbar then uses status to pick the title, and initViews uses it to
 * hide the payment-method and logistics rows. initViews ends by asking IProfileBuyerCore for the
 * order detail. The reply arrives asynchronously in onGetOrderDetail, which passes it to
 * refreshView. refreshView fills the views from the first goods entry and order_info, and sets the
 * status text and the bottom button. order_info is kept afterwards so that comment() can open the
 * comment screen for the same order.
 */
package com.lornelio.beauty.profile.buyer;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.log.MLog;
import com.allen.framework.tools.TimeUtils;
import com.allen.framework.widget.RoundedImageView.RoundedImageView;
import com.allen.framework.xutils.BitmapUtils;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.profile.IProfileBuyerClient;
import com.lornelio.beauty.service.profile.IProfileBuyerCore;
import com.lornelio.beauty.service.profile.IProfileClient;
import com.lornelio.beauty.service.profile.model.OrderDetailModel;

import java.util.List;

public class OrderMDetailFragment extends BaseFragment {


    /**
     * Set once in onCreate from the arguments; status decides the toolbar title, which rows are
     * hidden and which bottom button refreshView shows.
     */
    String order_id;
    int status;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, so the screen has to be opened with a Bundle; a missing
        // "status" key reads as 0, which falls into the default branches below.
        order_id = getArguments().getString("order_id");
        status = getArguments().getInt("status");
        MLog.debug(TAG, "order_id =" + order_id +" status = " + status);
    }

    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
        // Statuses 1 to 6 each map to their own string resource; any other value, such as 0 from a
        // missing argument, shows the literal "未知" title.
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
        return R.layout.fragment_order_mdetail;
    }

    RoundedImageView head;
    TextView nick;
    TextView statusTv;

    //商品概要------------------
    RoundedImageView icon;
    TextView name;
    TextView color_size_name;
    TextView color_size;
    TextView money_count;
    TextView count;

    //订单信息----------------------
    TextView order_recipients_tv, order_address_tv, order_message_tv, order_num_tv, order_date_tv;

    //支付详情-----------------------
    TextView order_tariff_tv, order_freight_tv, order_privilege_tv, order_payment_tv, order_payment_method_tv;

    //物流信息
    TextView order_shipments_date_tv, order_logistics_company_tv, order_logistics_num_tv;
    /**
     * Sits inside btn_layout; refreshView gives it a click action only for status 2 and hides the
     * whole layout for every other status.
     */
    Button pay;

    @Override
    protected void initViews(View view) {
        head = (RoundedImageView) findViewById(R.id.head);
        nick = (TextView) findViewById(R.id.tv_nick);
        statusTv = (TextView) findViewById(R.id.tv_order_statu);
        //商品概要信息
        icon = (RoundedImageView) findViewById(R.id.icon);
        name = (TextView) findViewById(R.id.tv_name);
        color_size_name = (TextView) findViewById(R.id.tv_color_size_name);
        color_size = (TextView) findViewById(R.id.tv_color_size);
        money_count = (TextView) findViewById(R.id.tv_money_count);
        count = (TextView) findViewById(R.id.tv_count);

        //订单信息
        order_recipients_tv = (TextView) findViewById(R.id.order_recipients_tv);
        order_address_tv = (TextView) findViewById(R.id.order_address_tv);
        order_message_tv = (TextView) findViewById(R.id.order_message_tv);
        order_num_tv = (TextView) findViewById(R.id.order_num_tv);
        order_date_tv = (TextView) findViewById(R.id.order_date_tv);

        //支付详情
        order_tariff_tv = (TextView) findViewById(R.id.order_tariff_tv);
        order_freight_tv = (TextView) findViewById(R.id.order_freight_tv);
        order_privilege_tv = (TextView) findViewById(R.id.order_privilege_tv);
        order_payment_tv = (TextView) findViewById(R.id.order_payment_tv);
        order_payment_method_tv = (TextView) findViewById(R.id.order_payment_method_tv);

        //物流信息
        order_shipments_date_tv = (TextView) findViewById(R.id.order_shipments_date_tv);
        order_logistics_company_tv = (TextView) findViewById(R.id.order_logistics_company_tv);
        order_logistics_num_tv = (TextView) findViewById(R.id.order_logistics_num_tv);
        pay = (Button) findViewById(R.id.btn_pay);

        // Statuses 1 and 5 hide the payment-method row (order_item_7) and the logistics rows
        // (order_item_8 to 10) with their text views; status 2 hides only the logistics rows;
        // other statuses keep every row shown. refreshView still sets text on hidden views, which
        // stays invisible.
        if (status == 1 || status == 5) {
            //隐藏掉支付方式和物流信息
            findViewById(R.id.order_item_7).setVisibility(View.GONE);
            order_payment_method_tv.setVisibility(View.GONE);
            findViewById(R.id.order_item_8).setVisibility(View.GONE);
            findViewById(R.id.order_item_9).setVisibility(View.GONE);
            findViewById(R.id.order_item_10).setVisibility(View.GONE);
            order_logistics_company_tv.setVisibility(View.GONE);
            order_logistics_num_tv.setVisibility(View.GONE);
            order_shipments_date_tv.setVisibility(View.GONE);
        } else if (status == 2) {
            //隐藏掉物流信息
            findViewById(R.id.order_item_8).setVisibility(View.GONE);
            findViewById(R.id.order_item_9).setVisibility(View.GONE);
            findViewById(R.id.order_item_10).setVisibility(View.GONE);
            order_logistics_company_tv.setVisibility(View.GONE);
            order_logistics_num_tv.setVisibility(View.GONE);
            order_shipments_date_tv.setVisibility(View.GONE);
        }

        // Nothing is returned here; the reply comes back through onGetOrderDetail, which is the
        // only place that fills the views and hides this loading state on success.
        showLoading();
        //get order detail
        CoreManager.getCore(IProfileBuyerCore.class).getOrderDetail(getUserId(), order_id);

    }

    @CoreEvent(coreClientClass = IProfileBuyerClient.class)
    public void onGetOrderDetail(int result, OrderDetailModel detailModel) {
        if (result == 0) {
            refreshView(detailModel);
            hideLoading();
        } else {
            showErrorTips("加载失败");
        }
    }

    @CoreEvent(coreClientClass = IProfileClient.class)
    public void confirmReceive(int result, String data) {
        if (result == 0) {
            NavigationUtil.toReceiveSuccess(getActivity());
            hideLoading();
        } else {
            showErrorTips("加载失败");
        }
    }

    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onCancelOrder(int result, String data) {
        if (result == 0) {
            showSuccessTips(data);
            hideLoading();
            finishActivity();

        } else {
            showErrorTips("加载失败");
        }
    }

    @CoreEvent(coreClientClass = IProfileClient.class)
    public void comment() {
        if (!isLogin()) {
            NavigationUtil.toLoginActivity(getActivity());
        } else if (null != order_info) {
            NavigationUtil.toComment(getActivity(), "4", order_info.user_id, order_info.nickname, order_id);

        }
    }

    /**
     * Null until the first successful detail reply; written by refreshView and read by comment().
     */
    OrderDetailModel.OrderInfoEntity order_info;

    private void refreshView(OrderDetailModel detailModel) {
        // Assigned before the goods check below, so comment() gets order_info even when an empty
        // goods list makes refreshView skip the view updates.
        order_info = detailModel.order_info;
        final List<OrderDetailModel.GoodsInfoEntity> goodsInfoEntities = detailModel.goods_list;

        OrderDetailModel.GoodsInfoEntity goodsInfo = null;
        // Only the first goods entry is shown; a null or empty list leaves goodsInfo null.
        if (null != goodsInfoEntities && goodsInfoEntities.size() > 0) {
            goodsInfo = goodsInfoEntities.get(0);
        }
        // If either the goods entry or order_info is missing, no view is touched, including the
        // status text and button, and they keep their layout defaults.
        if (null != goodsInfo && null != order_info) {
            nick.setText(order_info.nickname);
            // The portrait and thumbnail are relative paths appended to a fixed image host prefix;
            // image_default is shown while each one loads.
            BitmapUtils.instance(mContext).configDefaultLoadingImage(R.drawable.image_default).display(head, "http://img.example" + order_info.portrait);
            BitmapUtils.instance(mContext).configDefaultLoadingImage(R.drawable.image_default).display(icon, "http://img.example" + goodsInfo.thumb_image);

            name.setText(goodsInfo.goods_name);
            // The spec label gets a trailing colon and its value goes in the next view, e.g.
            // spe_name_1 "Size" and spec_first "M" show as "Size:" and "M".
            color_size_name.setText(goodsInfo.spe_name_1 + ":");
            color_size.setText(goodsInfo.spec_first);
            money_count.setText(goodsInfo.goods_price);
            count.setText(goodsInfo.goods_number);

            //订单信息
            order_recipients_tv.setText(order_info.consignee);
            order_address_tv.setText(order_info.detail_address);
            order_message_tv.setText(order_info.postscript);
            order_num_tv.setText(order_info.order_sn);
            try {
                // add_time holds seconds as text and is multiplied by 1000 for milliseconds, e.g.
                // "1500" becomes 1500000. Null or non-numeric text throws NumberFormatException,
                // which is caught here; the date view is left unset and the rest of the fill
                // continues.
                order_date_tv.setText(TimeUtils.getTimeStringFromMillis(Long.parseLong(order_info.add_time) * 1000));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            //支付详情
            order_tariff_tv.setText(order_info.guansui_free);
            order_freight_tv.setText(order_info.shipping_free);
            order_privilege_tv.setText(order_info.coupon_free);
            order_payment_tv.setText(order_info.payment);

            order_payment_method_tv.setText(order_info.be_id);

            order_logistics_company_tv.setText(order_info.invoice_company);
            order_logistics_num_tv.setText(order_info.invoice_no);
            //设置界面数据
            switch (status) {
                case 1:
                    statusTv.setText(R.string.order_status1);
                    findViewById(R.id.btn_layout).setVisibility(View.GONE);
                    break;

                // Status 2 is the only case that shows btn_layout. Its button opens the
                // deliver-goods screen for this order and then calls finishActivity().
                case 2:
                    statusTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_contact, 0, 0, 0);
                    statusTv.setText("");
                    findViewById(R.id.btn_layout).setVisibility(View.VISIBLE);
                    pay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NavigationUtil.toDeliverGoodsFragment(getActivity(), order_id);
                            finishActivity();
                        }
                    });
                    break;

                // Statuses 3 through 6 and the default branch all do the same thing: contact icon,
                // empty text and the buttons hidden.
                case 3:
                    statusTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_contact, 0, 0, 0);
                    statusTv.setText("");
                    findViewById(R.id.btn_layout).setVisibility(View.GONE);
                    break;

                case 4:
                    statusTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_contact, 0, 0, 0);
                    statusTv.setText("");
                    findViewById(R.id.btn_layout).setVisibility(View.GONE);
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

    }
}
