/*
 * Login screen. It prefills stored credentials from CommonPref, validates the two fields and calls
 * AccountCore.login, then handles the asynchronous onLogin event. On success it saves the typed
 * user and password and routes on the "from" extra. With no "from" it opens the main screen; with
 * MainActivity's simple name it opens the profile tab; with any other value it returns RESULT_OK
 * to the caller. Links lead to the forgot-password and the two registration screens.
 */
package com.lornelio.beauty.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.log.MLog;
import com.allen.framework.preference.CommonPref;
import com.allen.framework.tools.FP;
import com.allen.framework.tools.UIHelper;
import com.lornelio.beauty.BaseActivity;
import com.lornelio.beauty.MainActivity;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.service.account.AccountCore;
import com.lornelio.beauty.service.account.IAccountClient;

public class LoginActivity extends BaseActivity{

	static final String TAG="LoginActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is inflated with no parent, and applyFont runs from the global layout callback
		// so fonts are applied once the hierarchy has been laid out.
		final ViewGroup viewGroup=(ViewGroup) getLayoutInflater().inflate(R.layout.fragment_login, null);
		setContentView(viewGroup);
		// Read once at creation; onLogin uses it to decide where to go after success.
		from=getIntent().getStringExtra("from");
		UIHelper.addOnGlobalLayoutListener(viewGroup,new UIHelper.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout(View view) {
				applyFont(viewGroup);
			} 
		});
		mBtn_login=(Button)findViewById(R.id.btn_login);
		mBtn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	login();
            }
        });
		
		mTv_forgot=(TextView)findViewById(R.id.tv_forgot);
		mTv_forgot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigationUtil.toFindPassFragment(LoginActivity.this);
			}
		});
		mTv_regist_common=(TextView)findViewById(R.id.tv_regist_common);
		mTv_regist_buyer=(TextView)findViewById(R.id.tv_regist_buyer);
		
		mTv_regist_common.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigationUtil.toCommonRegisterFragment(LoginActivity.this);
			}
		});
		
		mTv_regist_buyer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigationUtil.toBuyerRegisterFragment(LoginActivity.this);
			}
		});
		
		findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The close button finishes the login screen and then opens the main activity.
				finish();
				NavigationUtil.toMainActivity(LoginActivity.this);
			}
		});
		// Both fields must be bound before init(), because init writes stored values into them.
		et_user=(EditText) findViewById(R.id.et_user);
		et_pass=(EditText) findViewById(R.id.et_password);
		init();
	}
	
	/**
	 * An empty or missing stored value leaves the field untouched, so any text already in it
	 * stays. Only the user name is logged.
	 */
	private void init(){
		CommonPref commonPref=CommonPref.instance(this);
		String user=commonPref.get("user");
		if(!FP.empty(user)){
			et_user.setText(user);
		}
		String pass=commonPref.get("password");
		MLog.debug(TAG, "user=%s", user);
		if(!FP.empty(pass)){
			et_pass.setText(pass);
		}
	}
	
	/**
	 * Loading is shown only once both fields are non-empty, so the toast paths have nothing to
	 * hide.
	 */
	private void login(){
		if(FP.empty(et_user.getText().toString())){
			Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
		}else if(FP.empty(et_pass.getText().toString())){
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		}else{
			showLoading("拼命登陆...");
			CoreManager.getCore(AccountCore.class).login(et_user.getText().toString(),et_pass.getText().toString());
		}
	}
	
	@CoreEvent(coreClientClass = IAccountClient.class)
	public void onLogin(int result, String msg) {
		// hideLoading runs only in this branch. The values saved are whatever the fields hold when
		// the event arrives. Example: if from equals "MainActivity", the main screen opens on
		// "tag_profile"; if from is "Foo", RESULT_OK is set. In every successful case, finish()
		// follows.
		if (result == 0) {
			hideLoading();
			CommonPref.instance(this).put("password", et_pass.getText().toString());
			CommonPref.instance(this).put("user", et_user.getText().toString());
			if(FP.empty(from)){
				NavigationUtil.toMainActivity(LoginActivity.this);
			}else if(MainActivity.class.getSimpleName().equals(from)){
				NavigationUtil.toMainActivity(LoginActivity.this,"tag_profile");
			}else{
				setResult(Activity.RESULT_OK);
			}
			finish();
		} else {
			showErrorTips(msg);
		}
	}
	
	@CoreEvent(coreClientClass = IAccountClient.class)
	public void onRegister(String username,String msg){
		if (!FP.empty(username)) {
			CommonPref.instance(this).put("password", et_pass.getText().toString());
			init();
		}
	}
	
	/**
	 * Status-bar tinting is turned off for this activity.
	 */
	@Override
	protected boolean isStatusBarTintEnable() {
		return false;
	}
	
	Button mBtn_login;
	TextView mTv_forgot,mTv_regist_common,mTv_regist_buyer;
	EditText et_user,et_pass;
	String from;
}
