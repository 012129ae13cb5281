/*
 * Loads one reservation's detail through ProfileCore, fills a fixed layout with it, then wires the
 * bottom buttons to cancel, pay, request a refund or write a review. The flow starts in initViews,
 * which adjusts the visible sections and sends the detail request. The result arrives in
 * onGetReservationDetail, which overwrites status with the server's value before refreshView reads
 * it. Cancel and payment results come back through the CoreEvent handlers, and a successful
 * payment repeats the detail request so that refreshView runs again.
 */
package com.lornelio.beauty.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.log.MLog;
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
import com.lornelio.beauty.service.profile.model.AppointmentDetailModel;

/**
 * Shows one reservation. The status from the arguments picks the title and which sections are
 * visible; the loaded detail's status decides what the two buttons do.
 */
public class AppointmentDetailDetailFragment extends BaseFragment {

	/**
	 * Reservation id read from the arguments; it keys both the first detail request and the reload
	 * after a payment.
	 */
	String pr_id;//预约的Id
	/**
	 * Holds the argument's value while the title and sections are set up; once the detail loads it
	 * holds the server's status, which refreshView uses to choose the button behaviour.
	 */
	int status;

	TextView nick;
	RoundedImageView icon;
	TextView name;
	TextView p_summary;
	TextView tv_money;
	TextView contact_tv,phone_tv;
	TextView redeem_ode_tv;
	TextView order_status_tv;
	TextView validity_date_tv;
	TextView order_num_tv;
	TextView order_date_tv;
	TextView order_total_price_tv;
	TextView order_pay_tv;
	TextView order_privilege_tv;
	TextView order_payment_tv;
	TextView order_payment_method_tv;
	TextView order_recipients_tv;
	TextView order_address_tv;
	TextView order_message_tv;

	Button cancel;//取消预约
	Button pay;   //立即付款/申请退款/评价
    //评价用星星
    private RatingBar ratingbar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
         // Both arguments must be set by the caller. A missing "status" reads as 0, which gets the
         // unknown title.
         pr_id = getArguments().getString("pr_id");
		 status = getArguments().getInt("status");
		 MLog.debug(TAG, "pr_id ="+pr_id+" status = "+status);

	}

	@Override
	protected void initToolbar(ToolBar toolBar) {
		toolBar.setHomeBackEnable();
		// Statuses 1 to 5 each get their own string. Nothing in this class sets the title again
		// after the detail loads, so the title keeps the argument's status.
		switch (status){
			case 1:
				toolBar.setTitle(getString(R.string.appoint_status1));
				break;
			case 2:
				toolBar.setTitle(getString(R.string.appoint_status2));
				break;
			case 3:
				toolBar.setTitle(getString(R.string.appoint_status3));
				break;
			case 4:
				toolBar.setTitle(getString(R.string.appoint_status4));
				break;
			case 5:
				toolBar.setTitle(getString(R.string.appoint_status5));
				break;
			default:
				toolBar.setTitle("未知");
				break;
		}

	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_appintment_detail;
	}

	@Override 
	protected void initViews(View view) {
		nick = (TextView)findViewById(R.id.hs_name);
		icon = (RoundedImageView)findViewById(R.id.icon);
		name = (TextView)findViewById(R.id.tv_name);
		p_summary = (TextView)findViewById(R.id.p_summary);
		tv_money = (TextView)findViewById(R.id.tv_money);
		contact_tv = (TextView)findViewById(R.id.contact_tv);
		phone_tv = (TextView)findViewById(R.id.phone_tv);
		redeem_ode_tv = (TextView)findViewById(R.id.redeem_ode_tv);
		order_status_tv = (TextView)findViewById(R.id.order_status_tv);
		validity_date_tv = (TextView)findViewById(R.id.validity_date_tv);
		order_num_tv = (TextView)findViewById(R.id.order_num_tv);
		order_date_tv = (TextView)findViewById(R.id.order_date_tv);
		order_total_price_tv = (TextView)findViewById(R.id.order_total_price_tv);
		order_pay_tv = (TextView)findViewById(R.id.order_pay_tv);
		order_privilege_tv = (TextView)findViewById(R.id.order_privilege_tv);
		order_payment_tv = (TextView)findViewById(R.id.order_payment_tv);
		order_payment_method_tv = (TextView)findViewById(R.id.order_payment_method_tv);

		cancel = (Button)findViewById(R.id.btn_cancel);
		pay = (Button)findViewById(R.id.btn_pay);
		ratingbar = (RatingBar)findViewById(R.id.ratingbar);

		// These checks use only the argument status, before any data arrives. Status 5 shows the
		// comment section; 1 hides verification, item 7, the payment method and the used state; 4
		// hides only the used state; 2 and 3 keep the layout's defaults.
		if(status==5){//已完成状态
			findViewById(R.id.comment_layout).setVisibility(View.VISIBLE);
		}else if(status==1){  // 待付款状态，省略验证状态item以及支付方式
			findViewById(R.id.verification_layout).setVisibility(View.GONE);
			findViewById(R.id.order_item_7).setVisibility(View.GONE);
			order_payment_method_tv.setVisibility(View.GONE);
			order_status_tv.setVisibility(View.GONE);
		}else if(status==4){//退款中状态,省略验证状态.没有评价星星
			order_status_tv.setVisibility(View.GONE);
		}
		// The loading overlay is hidden only when the detail loads successfully; on failure the
		// handler shows only an error tip.
		showLoading();
		// The reply comes back later through onGetReservationDetail, so pr_id must already be set
		// from the arguments.
		CoreManager.getCore(ProfileCore.class).getReservationDetail(getUserId(),pr_id);

	}

	@CoreEvent(coreClientClass = IProfileClient.class)
	public void onGetReservationDetail (int code, AppointmentDetailModel appointmentDetailModel){
		 // Status is replaced before refreshView runs, so the buttons follow the server's status
		 // even if it differs from the argument that chose the title and sections.
		 if(code == 0){
			 status = appointmentDetailModel.status;
			 refreshView(appointmentDetailModel);
			 hideLoading();
		 }else{
			 showErrorTips("加载失败");
		 }
	}

	@CoreEvent(coreClientClass = IProfileClient.class)
	public void confirmReceive (int code,String msg){
        if(code==0){
			// On success this opens the receive-success screen; hideLoading runs only in this
			// branch.
			NavigationUtil.toReceiveSuccess(getActivity());
			hideLoading();
		}else{
			showErrorTips("加载失败");
		}
	}

	@CoreEvent(coreClientClass = IProfileClient.class)
	public void onCancelProgramReserve(int code,String msg){
		if(code == 0){
			// On success the server's message is shown and the hosting activity is closed.
			showSuccessTips(msg);
			hideLoading();
			finishActivity();
		}else {
			showErrorTips("加载失败");
		}
	}

	/**
	 * A paid reservation is loaded again, so its buttons follow the new status.
	 */
	@CoreEvent(coreClientClass = IPayClient.class)
	public void onPayResult(int result, String msg){
		if(result == 0){
			showSuccessTips(msg);
			// The reload runs onGetReservationDetail again, and refreshView reassigns the
			// listeners. For example, if the server now returns 2, cancel is hidden and the pay
			// button becomes the refund button.
			CoreManager.getCore(ProfileCore.class).getReservationDetail(getUserId(),pr_id);
		}else{
			showErrorTips(msg);
		}
	}

	@CoreEvent(coreClientClass = IProfileClient.class)
	public void comment(){

	}

	/**
	 * Fills the views from info and sets up the buttons for the current status; nothing is drawn
	 * when info is null. Both buttons are made visible first, because an earlier run for another
	 * status may have hidden cancel.
	 */
	private void refreshView(AppointmentDetailModel appointmentDetailModel){
		final AppointmentDetailModel.AppointmentInfo appointmentInfo = appointmentDetailModel.info;
		if(appointmentInfo!=null){
			nick.setText(appointmentInfo.hs_name);
			// The thumbnail path is appended to a fixed host prefix, and the default image shows
			// while it loads.
			BitmapUtils.instance(mContext).configDefaultLoadingImage(R.drawable.image_default).display(icon, "http://images.example"+appointmentInfo.p_thumb);
			name.setText(appointmentInfo.p_title);
			p_summary.setText(appointmentInfo.p_summary);
			tv_money.setText(appointmentInfo.p_reserve_price);
			contact_tv.setText(appointmentInfo.person);
			phone_tv.setText(appointmentInfo.mobile);
			redeem_ode_tv.setText(appointmentInfo.reserve_key);
			// Only "1" reads as used; every other value, including empty, reads as unused.
			order_status_tv.setText(appointmentInfo.finish_status.equals("1")?"已使用":"未使用");
			// disabled_time and add_time are read as seconds and multiplied by 1000 to get
			// milliseconds. For example, 1500000000 becomes 1500000000000.
			validity_date_tv.setText(TimeUtils.getTimeStringFromMillis(StringUtils.safeParseLong(appointmentInfo.disabled_time)*1000));
			// evaluation_status is parsed directly into the star count, so a value that is not an
			// integer makes Integer.parseInt throw NumberFormatException.
			ratingbar.setRating(Integer.parseInt(appointmentInfo.evaluation_status));//星星评分
			order_num_tv.setText(appointmentInfo.reserve_order_sn);
			order_date_tv.setText(TimeUtils.getTimeStringFromMillis(StringUtils.safeParseLong(appointmentInfo.add_time)*1000));
			order_total_price_tv.setText("￥"+appointmentInfo.p_shop_price);
			// Paid is the shop price minus the reserve price, and the discount is the reserve
			// price minus reserve_money. For example, shop 300, reserve 200 and reserve_money 50
			// show as "￥100.0" and "￥150.0", because float sums print with a decimal point.
			order_pay_tv.setText("￥"+(Float.parseFloat(appointmentInfo.p_shop_price)-Float.parseFloat(appointmentInfo.p_reserve_price)));
			order_privilege_tv.setText("￥"+(Float.parseFloat(appointmentInfo.p_reserve_price)-Float.parseFloat(appointmentInfo.reserve_money)));
			order_payment_tv.setText("￥"+appointmentInfo.reserve_money);
			// Only "1" shows the first payment method; any other value shows the second.
			order_payment_method_tv.setText(appointmentInfo.pay_type.equals("1")?"支付宝支付":"微信支付");
			cancel.setVisibility(View.VISIBLE);
			pay.setVisibility(View.VISIBLE);
			// Switches on the server status that onGetReservationDetail just stored.
			switch (status){
				case 1:
					cancel.setText("取消预约");
					pay.setText("立即付款");
					cancel.setOnClickListener(new View.OnClickListener(){//待付款状态的取消预约功能
						@Override
						public void onClick(View v) {
							showLoading();
							// The request is keyed by the user name and the order number, and its
							// result arrives in onCancelProgramReserve.
							CoreManager.getCore(ProfileCore.class).cancelProgramReserve(getUserName(),appointmentInfo.reserve_order_sn);
						}
					});
                    pay.setOnClickListener(new View.OnClickListener() {//立即付款的点击事件
                        @Override
                        public void onClick(View v) {
							// A new chooser is built on each click. Choosing starts a payment with
							// reserve_money as the amount and the order number as the key, and the
							// result arrives in onPayResult.
							PaymentChoseController paymentChoseController = new PaymentChoseController(getActivity());
							paymentChoseController.setOnChooseListener(new PaymentChoseController.OnChooseListener() {
								@Override
								public void onChoose(int type) {
									CoreManager.getCore(PayCore.class).aliPay(getActivity(), appointmentInfo.p_title, appointmentInfo.p_title, appointmentInfo.reserve_money, appointmentInfo.reserve_order_sn);
								}
							});
							paymentChoseController.show(appointmentInfo.reserve_money);
                        }
                    });
					break;
				case 2:
					cancel.setVisibility(View.GONE);
					pay.setText("申请退款");
                    pay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                         // Refunds are keyed by the reservation, pr_id.
                         NavigationUtil.toApplicationRefundFragment(getActivity(),appointmentInfo.pr_id);
                        }
                    });
					break;
				case 3:
					cancel.setVisibility(View.GONE);
					pay.setText("评价");
                    pay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
							// Writing a review requires login. The comment screen gets the fixed
							// type "2", pe_id and the shop name.
							if(!isLogin()){
								NavigationUtil.toLoginActivity(getActivity());
							}else{
								NavigationUtil.toComment(getActivity(), "2", appointmentInfo.pe_id, appointmentInfo.hs_name);
							}
                        }
                    });
					break;
				default:
					// Any other status, such as 4 or 5, hides the whole button bar.
					findViewById(R.id.btn_layout).setVisibility(View.GONE);
					break;
			}
		}
	}

}
