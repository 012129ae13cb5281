/*
 * Shows an order's buyer, first goods item, receiver and address, and lets the seller enter a
 * logistics company and tracking number to mark it shipped. initViews reads "order_id" from the
 * arguments and requests the order detail, which onGetOrderDetail fills in. The confirm button
 * sends shipOrder with that id. onShipOrder reports the result and closes the screen on success.
 */
package com.lornelio.beauty.profile.buyer;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.tools.FP;
import com.allen.framework.widget.RoundedImageView.RoundedImageView;
import com.allen.framework.xutils.BitmapUtils;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.profile.IProfileBuyerClient;
import com.lornelio.beauty.service.profile.IProfileBuyerCore;
import com.lornelio.beauty.service.profile.model.OrderDetailModel;

public class DeliverGoodsFragment extends BaseFragment {

    private OrderDetailModel orderDetailModel;
    /**
     * Read once in initViews and reused by the ship request, so shipping targets the same order
     * that was displayed.
     */
    private String order_id;
    private EditText edtCompany, edtSN;
    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_deliver_goods;
    }

    @Override
    protected void initViews(View view) {

        edtCompany = (EditText) findViewById(R.id.tv_wuliu_company);
        edtSN = (EditText) findViewById(R.id.tv_wuliu_sn);

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String invoice_company = edtCompany.getText().toString();
                String invoice_no = edtSN.getText().toString();

                // The company is checked before the number, so only the first missing field is
                // reported.
                if (FP.empty(invoice_company)){
                    showErrorTips("请输入物流公司名称");
                }else if (FP.empty(invoice_no)) {
                    showErrorTips("请输入物流单号");
                }else {
                    showLoading();
                    CoreManager.getCore(IProfileBuyerCore.class).shipOrder(getUserId(), order_id, invoice_company, invoice_no);
                }
            }
        });
        // The ship button depends only on order_id, not on the detail reply, so it works even
        // before the detail loads.
        order_id = getArguments().getString("order_id");
        CoreManager.getCore(IProfileBuyerCore.class).getOrderDetail(getUserId(), order_id);
    }

    @CoreEvent(coreClientClass = IProfileBuyerClient.class)
    public void onGetOrderDetail(int result, OrderDetailModel model){
            if (result == 0){
                hideLoading();
                // order_info is used outside the try block; only the goods section is guarded
                // against exceptions.
                OrderDetailModel.OrderInfoEntity order_info = model.order_info;
                ((TextView)findViewById(R.id.tv_buyer_name)).setText(order_info.nickname);

                RoundedImageView imageView = (RoundedImageView) findViewById(R.id.iv_thumb_image);
                try {
                    // Only the first goods item is shown. Its thumbnail path is appended to a
                    // fixed host prefix, and the count label becomes visible only when the list is
                    // non-empty.
                    if (!FP.empty(model.goods_list)) {
                        String url = model.goods_list.get(0).thumb_image;
                        BitmapUtils.instance(mContext).configDefaultLoadingImage(R.drawable.image_default).display(imageView, "http://shop.example" + url);
                        ((TextView) findViewById(R.id.tv_count)).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.goods_name)).setText(model.goods_list.get(0).goods_name);
                        ((TextView) findViewById(R.id.tv_spec)).setText(model.goods_list.get(0).spe_name_1 + model.goods_list.get(0).spec_first);
                        ((TextView) findViewById(R.id.tv_price)).setText(getString(R.string.counter_price, model.goods_list.get(0).goods_price));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                ((TextView)findViewById(R.id.tv_receiver)).setText(String.format("%s %s",order_info.consignee, order_info.phone));
                ((TextView)findViewById(R.id.tv_address)).setText(order_info.country_name + order_info.province_name + order_info.city_name + order_info.region_name + order_info.detail_address);
                // When the postscript is empty, the message view keeps its layout text.
                if (!FP.empty(order_info.postscript))
                ((TextView)findViewById(R.id.tv_message)).setText(order_info.postscript);
            }else {
                showErrorTips("加载失败");
            }
    }

    @CoreEvent(coreClientClass = IProfileBuyerClient.class)
    public void onShipOrder(int result, String message){
        // Only 0 closes the screen; other codes show the server message and leave the inputs in
        // place for another attempt.
        if (result == 0){
            showSuccessTips(message);
            finishActivityDelayed();

        }else {
            showErrorTips(message);
        }
    }
}
