/*
 * Buyer registration form. The button checks, in order, that the phone is present, that the
 * password is present and 6-16 characters after trimming, that the agreement checkbox is ticked,
 * and the inherited verification step. Only then does it call registerBuyer. onRegisterBuyer
 * toasts the server message. A non-empty username saves "user" to CommonPref, opens the buyer
 * base-info screen and finishes this activity.
 */
package com.lornelio.beauty.account;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.preference.CommonPref;
import com.allen.framework.tools.FP;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.account.AccountCore;
import com.lornelio.beauty.service.account.IAccountClient;

public class RegisterBuyerFragment  extends BasePhoneCodeFragment{ 

	public static RegisterBuyerFragment instance(){
		return new RegisterBuyerFragment();
	}


	public RegisterBuyerFragment() {
		super();
	}
	
	@Override
	protected void initToolbar(ToolBar toolBar) {
		toolBar.setHomeBackEnable();
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_register_buyer;
	}

	@Override
	protected void initViews(View view) {
		// Own views are bound and the listener set before super.initViews, which is where the
		// inherited et_user and verification views come from.
		et_pass=(EditText) findViewById(R.id.et_pass); 
		cb_profile=(CheckBox)findViewById(R.id.cb_profile);
		mBtn=(Button)findViewById(R.id.btn_ok);
		mBtn.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View v) {
            	if(FP.empty(et_user.getText().toString())){
        			toast("请输入手机号码");
        		}else if(FP.empty(et_pass.getText().toString())){
        			toast("请输入密码");
        		}else if(et_pass.getText().toString().trim().length()<6||et_pass.getText().toString().trim().length()>16){
        			toast("请输入6-16位字符密码");
        		}else if(!cb_profile.isChecked()){
        			toast(getResources().getString(R.string.register_accept_message));
        		}else if(!isVerify()){
        			showLoading("正在注册...");
        			CoreManager.getCore(AccountCore.class).registerBuyer(et_user.getText().toString(), et_pass.getText().toString());
        		}
            }
        });
		super.initViews(view);
		
	}
	
	@CoreEvent(coreClientClass = IAccountClient.class)
	public void onRegisterBuyer(String username,String msg){
		// Loading is hidden and msg is toasted for both outcomes; an empty username leaves the
		// user on this form.
		hideLoading();
		toast(msg);
		if (!FP.empty(username)) {
			CommonPref.instance(mContext).put("user", username);
			NavigationUtil.toBuyerBaseInfoFragment(mContext);
			finishActivity();
		}
	}
	
	private Button mBtn;
	private EditText et_pass; 
	private CheckBox cb_profile;
}
