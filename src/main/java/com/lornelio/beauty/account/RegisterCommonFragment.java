/*
 * Common (non-buyer) registration form. The click handler checks phone, password length 6-16 after
 * trimming, nickname, the agreement checkbox and the inherited verification step, stopping at the
 * first failure. It then calls AccountCore.register with phone, password and nickname. onRegister
 * hides loading; on a non-empty username it saves "user" to CommonPref and finishes the activity,
 * otherwise it shows msg. LoginActivity declares an onRegister handler on the same client
 * interface, which reloads its fields from CommonPref.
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
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.account.AccountCore;
import com.lornelio.beauty.service.account.IAccountClient;

public class RegisterCommonFragment extends BasePhoneCodeFragment implements View.OnClickListener{ 

	public static RegisterCommonFragment instance(){
		return new RegisterCommonFragment();
	}

	public RegisterCommonFragment() {
		super();
	}

	@Override
	protected void initToolbar(ToolBar toolBar) {
		toolBar.setHomeBackEnable();
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_register_common;
	}

	@Override
	protected void initViews(View view) {
		et_pass=(EditText) findViewById(R.id.et_pass);
		et_nick=(EditText) findViewById(R.id.et_nick); 
		cb_profile=(CheckBox)findViewById(R.id.cb_profile);
		btn_ok=(Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		super.initViews(view); 
	}
	

	@Override
	public void onClick(View v) {
		 
		// Field errors use showErrorTips, while the unticked agreement uses a plain toast of a
		// string resource.
		if(FP.empty(et_user.getText().toString())){
			showErrorTips("请输入手机号码");
		}else if(FP.empty(et_pass.getText().toString())){
			showErrorTips("请输入密码");
		}else if(et_pass.getText().toString().trim().length()<6||et_pass.getText().toString().trim().length()>16){
			showErrorTips("请输入6-16位字符密码");
		}else if(FP.empty(et_nick.getText().toString())){
			showErrorTips("请输入昵称");
		}else if(!cb_profile.isChecked()){
			toast(getResources().getString(R.string.register_accept_message));
		}else if(!isVerify()){
			showLoading("正在注册...");
			CoreManager.getCore(AccountCore.class).register(et_user.getText().toString(), et_pass.getText().toString(),et_nick.getText().toString());
		}
		
	}
	
	@CoreEvent(coreClientClass = IAccountClient.class)
	public void onRegister(String username,String msg){
		// Loading is hidden first whichever way the result goes; on failure the form stays open
		// with the message.
		hideLoading();
		if (!FP.empty(username)) {
			CommonPref.instance(mContext).put("user", username);
			finishActivity();
		} else {
			showErrorTips(msg);
		}
	}
	
	Button btn_ok;
	EditText et_pass,et_nick;
	private CheckBox cb_profile;
	
}
