package com.lornelio.beauty.setting;

import android.view.View;
import android.widget.EditText;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.preference.CommonPref;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.account.AccountCore;
import com.lornelio.beauty.service.setting.SettingClient;
import com.lornelio.beauty.service.setting.SettingCore;

public class EditPhoneFragment extends BaseFragment {
    
    private EditText et_phone;
    
    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
        toolBar.setTitle("修改手机号码");
        toolBar.addRightItem("确定", new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // There is no emptiness check here, so an empty field is sent as an empty string.
                showLoading();
                CoreManager.getCore(SettingCore.class).changePhone(getUserId(),et_phone.getText().toString());
            }
        });
    }
    
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_edit_phone;
    }

    @Override
    protected void initViews(View view) {
       et_phone = (EditText)findViewById(R.id.et_phone);
    }
    
    @CoreEvent(coreClientClass = SettingClient.class)
    public void onChangePhone(int errorCode,String msg){
        if(errorCode == 0){
            // The user name is the phone: the user is loaded again under the new one, and it is
            // remembered as the login screen does. The stored user keeps the new phone, from which
            // the next start takes the user name.
            String phone = et_phone.getText().toString();
            AccountCore account = CoreManager.getCore(AccountCore.class);
            account.requeryUserInfo(phone);
            account.getUserInfo().phone = phone;
            account.saveUserInfo(mContext);
            CommonPref.instance(mContext).put("user", phone);
            showSuccessTips(msg);
            finishActivityDelayed();
        }else{
            showErrorTips(msg);
        }
    }

}
