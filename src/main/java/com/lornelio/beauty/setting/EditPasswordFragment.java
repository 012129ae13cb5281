/*
 * Lets the user change the password. The toolbar's confirm item checks the three fields, then asks
 * SettingCore to send the old and new password. The answer comes back in onChangePassword, which
 * SettingCore reaches through SettingClient by name. initViews must bind the fields before confirm
 * is tapped, since onClick reads them.
 */
package com.lornelio.beauty.setting;

import android.view.View;
import android.widget.EditText;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.tools.FP;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.setting.SettingClient;
import com.lornelio.beauty.service.setting.SettingCore;

/**
 * 修改密码
 */
public class EditPasswordFragment extends BaseFragment {
    
    private EditText et_old;
    
    private EditText et_new;
    
    private EditText et_new_re;
    
    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
        toolBar.setTitle("修改密码");
        toolBar.addRightItem("确定", new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Checks stop at the first failure so only one tip shows: old empty, new empty,
                // repeat empty, then the two new entries must be equal as strings.
                if(FP.empty(et_old.getText())){
                    showErrorTips("请输入原密码");
                }else if(FP.empty(et_new.getText())){
                    showErrorTips("请输入新密码");
                }else if(FP.empty(et_new_re.getText())){
                    showErrorTips("请再次输入新密码");
                }else if(!et_new.getText().toString().equals(et_new_re.getText().toString())){
                    showErrorTips("两次输入的新密码不一致");
                }else{
                    showLoading();
                    // The repeat field is never sent; it only guards the match above. The loading
                    // view is shown before the request, and the reply lands in onChangePassword.
                    CoreManager.getCore(SettingCore.class).changePassword(getUserId(),et_old.getText().toString(),et_new.getText().toString());
                }
            }
        });
    }
    
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_edit_password;
    }

    @Override
    protected void initViews(View view) {
       et_old = (EditText)findViewById(R.id.et_old);
       et_new = (EditText)findViewById(R.id.et_new);
       et_new_re = (EditText)findViewById(R.id.et_new_re);
    }
    
    @CoreEvent(coreClientClass = SettingClient.class)
    public void onChangePassword(int errorCode,String msg){
        // 0 from SettingCore means success and the screen closes after the tip; otherwise msg may
        // be null when the network or parsing failed.
        if(errorCode == 0){
            showSuccessTips(msg);
            finishActivityDelayed();
        }else{
            showErrorTips(msg);
        }
    }
}
