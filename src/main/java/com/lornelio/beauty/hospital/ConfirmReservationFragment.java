/*
 * Loads the reservation details for the project id passed in the arguments, shows its prices, and
 * submits the user's name, phone number, payable amount and optional coupon. initViews wires the
 * controls and sends the first request, and the results come back through the @CoreEvent handlers.
 * originalPrice, coupon_id and the text of tv_amount carry state between loading the details,
 * picking a discount and submitting. A successful submit opens the deposit payment page, and a
 * payment result of 0 closes the activity.
 */
package com.lornelio.beauty.hospital;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.log.MLog;
import com.allen.framework.tools.FP;
import com.allen.framework.widget.RoundedImageView.RoundedImageView;
import com.allen.framework.xutils.BitmapUtils;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.hospital.HospitalCore;
import com.lornelio.beauty.service.hospital.IHospitalClient;
import com.lornelio.beauty.service.hospital.model.ConfirmReservationModel;
import com.lornelio.beauty.service.hospital.model.SubmitReservationModel;
import com.lornelio.beauty.service.pay.IPayClient;
import com.lornelio.beauty.service.purchase.IOrderClient;

public class ConfirmReservationFragment extends BaseFragment {
    private Button mConfirmBtn;
    private TextView mChange;
    private EditText mInputNumber;
    private EditText mInputName;
    String p_id;
    private RelativeLayout mUseDiscount;
    /**
     * Set only when the details load successfully, so a discount picked before then is subtracted
     * from 0.
     */
    private float originalPrice;//原始定金金额，用于计算折扣
    /**
     * Fetched lazily and shared by the back action and the phone field's focus listener, whichever
     * runs first.
     */
    InputMethodManager im;

    TextView tv_discount,tv_amount;

    /**
     * Empty (no coupon) unless a discount selection replaces it.
     */
    String coupon_id="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments bundle, because getArguments() returns null when none was set and
        // this line would throw.
        p_id = getArguments().getString("p_id");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_confirm_reservation;
    }

    @Override
    protected void initToolbar(ToolBar toolBar) {
        // The back action hides the soft keyboard before finishing the activity, so it does not
        // stay on screen over the next window.
        toolBar.setHomeBackEnable(false, new Runnable() {
            @Override
            public void run() {
                if (im==null) {
                    im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                if (im.isActive()){
                    im.hideSoftInputFromWindow(getView().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finishActivity();
            }
        });
        toolBar.setTitle("确认预约");
    }

    @Override
    protected void initViews(View view) {
        mChange = (TextView) mRoot.findViewById(R.id.tv_change);
        mInputNumber = (EditText) mRoot.findViewById(R.id.et_input_number);
        mInputName= (EditText)findViewById(R.id.et_person);

        mUseDiscount = (RelativeLayout) mRoot.findViewById(R.id.rl_use_discount);
        mUseDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtil.toUseDiscountFragment(getActivity());
            }
        });
        // Clears the phone number and focuses the field so the user can type a different one.
        mChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputNumber.setText("");
                mInputNumber.requestFocus();
            }
        });
        mConfirmBtn = (Button) mRoot.findViewById(R.id.btn_confirm);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交预约
                MLog.debug(TAG,"getUserName="+getUserName());
                // Sends the amount as the text of tv_amount, which already has any chosen discount
                // subtracted, with coupon_id empty when no discount was picked; the reply arrives
                // in onRspSubmitReservation.
                CoreManager.getCore(HospitalCore.class).submitReservation(p_id,getUserName(),mInputName.getText().toString(),mInputNumber.getText().toString(),tv_amount.getText().toString(),coupon_id);
            }
        });

        mInputNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the phone field loses focus the keyboard is hidden, without checking
                // isActive as the back action does.
                if (!hasFocus) {
                    if (im==null) {
                        im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    }
                    im.hideSoftInputFromWindow(getView().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        tv_amount=(TextView)findViewById(R.id.amount);
        tv_discount=(TextView)findViewById(R.id.tv_discount);
        // Shows zero until onReservationDiscountSelected replaces it.
        tv_discount.setText("0");

        // The loading indicator is hidden only in onRspConfirmReservation after a successful
        // response.
        showLoading();
        CoreManager.getCore(HospitalCore.class).reqConfirmReservation(p_id,getUserName());
    }

    @CoreEvent(coreClientClass = IHospitalClient.class)
    public void onRspConfirmReservation(int error, ConfirmReservationModel confirmReservationModel, String msg){
        // When the model is null with error 0, loading is hidden but every field stays empty.
        if (error==0){
            if (confirmReservationModel!=null){
                RoundedImageView iv=(RoundedImageView)findViewById(R.id.iv);
                TextView tv_name=(TextView)findViewById(R.id.tv_name);
                TextView tv_info=(TextView)findViewById(R.id.tv_info);
                TextView tv_price=(TextView)findViewById(R.id.tv_price);
                TextView tv_origin_price=(TextView)findViewById(R.id.tv_origin_price);
                TextView tv_reserve_price=(TextView)findViewById(R.id.pre_pay);
                TextView tv_rest_money=(TextView)findViewById(R.id.tv_rest_money);
                TextView tv_dj_amount=(TextView)findViewById(R.id.dj_amount);
                if (!FP.empty(confirmReservationModel.content.program_info.p_thumb)){
                    BitmapUtils.instance(mContext).display(iv, "http://images.example"+confirmReservationModel.content.program_info.p_thumb);
                }
                tv_name.setText(confirmReservationModel.content.program_info.p_title);
                tv_info.setText(confirmReservationModel.content.program_info.p_summary);
                tv_price.setText(confirmReservationModel.content.program_info.p_shop_price);
                String span = getString(R.string.hospital_project_list_item_price)+"￥"+confirmReservationModel.content.program_info.p_hospital_price;
                SpannableString spannableString = new SpannableString(span);
                // The strikethrough starts at character index 4, so the first four characters of
                // the label stay unstruck and the rest, price included, is crossed out.
                spannableString.setSpan(new StrikethroughSpan(), 4, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_origin_price.setText(spannableString);
                tv_reserve_price.setText(getString(R.string.amount,confirmReservationModel.content.program_info.p_reserve_price));
                String rest_money=String.format("%.2f",Float.parseFloat(tv_price.getText().toString())-Float.parseFloat(confirmReservationModel.content.program_info.p_reserve_price));
                tv_rest_money.setText(getString(R.string.amount,rest_money));
                tv_dj_amount.setText(getString(R.string.amount,confirmReservationModel.content.program_info.p_reserve_price));

                originalPrice=Float.parseFloat(confirmReservationModel.content.program_info.p_reserve_price);

                // The amount starts equal to the deposit, and the discount handler overwrites it.
                tv_amount.setText(confirmReservationModel.content.program_info.p_reserve_price);//默认实付=定金
            }
            hideLoading();
        }else {
            showErrorTips(msg);
        }
    }

    @CoreEvent(coreClientClass = IOrderClient.class)
    public void onReservationDiscountSelected(String discountMoney,String coupon_id){
        // discountMoney must be an integer string; Integer.parseInt throws on values such as
        // "50.5".
        int discount=Integer.parseInt(discountMoney);
        tv_discount.setText(getResources().getString(R.string.discount,discount));
        // Always subtracts from originalPrice, not from the amount shown, so a second selection
        // replaces the first instead of stacking: with a 200 deposit, picking 50 and then 30 shows
        // "170.00".
        float amount=originalPrice-discount;
        tv_amount.setText(String.format("%.2f",amount));
        // Kept so the next submit sends this coupon with the reduced amount.
        this.coupon_id=coupon_id;
    }

    //提交预约信息后，获得预约订单号
    @CoreEvent(coreClientClass = IOrderClient.class)
    public void onRspSubmitReservation(int error, SubmitReservationModel submitReservationModel, String msg){
        if (error==0){
            //付定金（to定金付款页面）
            NavigationUtil.toPayMoneyFragment(getActivity(),submitReservationModel.content.pr_id);
        }else {
            // On failure the screen stays open, showing the server's message.
            showErrorTips(msg);
        }
    }

    @CoreEvent(coreClientClass = IPayClient.class)
    public void onPayResult(int code, String msg){
        // Any other code leaves the screen open so the user can try again.
        if (code==0){
            finishActivity();
        }
    }
}
