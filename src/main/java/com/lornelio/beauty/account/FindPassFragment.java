/*
 * Resets the password for a phone number. The click handler checks the phone, the new password and
 * its repeat in turn, then the verification step from BasePhoneCodeFragment. Only after all of
 * those does it ask AccountCore to reset the password and show loading. The result arrives
 * asynchronously in onForgetPassword. et_user and et_sms are inherited, and super.initViews runs
 * after this class binds its own password fields.
 */
package com.lornelio.beauty.account;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.tools.FP;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.account.AccountCore;
import com.lornelio.beauty.service.account.IAccountClient;
import com.belrevo.bmob.BmobUtil;

public class FindPassFragment extends BasePhoneCodeFragment implements View.OnClickListener{

	public static FindPassFragment instance(){
		return new FindPassFragment();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// BmobUtil is initialized with the activity every time this fragment is created, before
		// any reset request can be sent.
		BmobUtil.initialize(getActivity());
	}

	@Override
	protected void initToolbar(ToolBar toolBar) {
		toolBar.setHomeBackEnable();
		toolBar.setTitle("找回密码");
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_find_pass;
	}

	@Override
	protected void initViews(View view) {
		et_pass = (EditText) findViewById(R.id.et_pass);
		et_pass_again = (EditText) findViewById(R.id.et_pass_again);
		
		findViewById(R.id.btn_ok).setOnClickListener(this);
		super.initViews(view);
	}

    EditText et_pass;
    EditText et_pass_again;

	@Override
	public void onClick(View v) {
		// Each check stops at the first failing field; the two passwords must match exactly, with
		// no trimming.
		String phone=et_user.getText().toString();
		String password=et_pass.getText().toString();
		String passwordRe=et_pass_again.getText().toString();
		et_sms.getText().toString();
		if(FP.empty(phone)){
			showErrorTips("请输入手机号码");
		}else if(FP.empty(password)){
			showErrorTips("请输入密码");
		}else if(FP.empty(passwordRe)){
			showErrorTips("请再次输入密码");
		}else if(!password.equals(passwordRe)){
			showErrorTips("两次输入密码不一致");
		}else if(!isVerify()){
			CoreManager.getCore(AccountCore.class).forgetPassword(phone, password);
			showLoading();
		}
		
	}
	
	@CoreEvent(coreClientClass = IAccountClient.class)
	public void onForgetPassword(int result, String msg) {
		// A result of 0 shows msg as success and closes the activity after a delay; any other code
		// shows msg as an error and leaves the screen open.
		if (result == 0) {
			showSuccessTips(msg);
			finishActivityDelayed();
		} else {
			showErrorTips(msg);
		}
	}
}
