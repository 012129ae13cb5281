/*
 * Collects feedback text limited to TEXT_COUNT characters and shows the remaining count as the
 * user types. The toolbar's right item sends the text through SettingCore.feedback, and the result
 * comes back in onFeedback. The TextWatcher keeps tv_count in step with the text and cuts input
 * that grows past the limit.
 */
package com.lornelio.beauty.setting;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.tools.FP;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.setting.SettingClient;
import com.lornelio.beauty.service.setting.SettingCore;

/**
 * 用戶反饋
 */
public class FeedbackFragment extends BaseFragment {

    TextView tv_count;

    EditText edtMessage;

    String hint = "请输入反馈的内容";

    private static final int TEXT_COUNT = 500;

    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
        toolBar.setTitle("用户反馈");
        toolBar.setOnRightItemListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty text shows the hint as an error tip and nothing is sent.
                if (FP.empty(edtMessage.getText())) {
                    showErrorTips(hint);
                } else {
                    // The text is sent untrimmed, exactly as typed; the server's answer arrives
                    // later in onFeedback.
                    CoreManager.getCore(SettingCore.class).feedback(getUserId(),edtMessage.getText().toString());
                    showLoading();
                }
            }
        });
    }

    @Override
    protected void initViews(View view) {
        edtMessage = (EditText) findViewById(R.id.edt_daigou);
        edtMessage.setHint(hint);
        tv_count = (TextView) findViewById(R.id.tv_count);
        // Before any typing the counter shows the full 500 remaining.
        tv_count.setText(getString(R.string.profile_buyer_text_count, TEXT_COUNT));

        edtMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (FP.empty(editable)) {
                    tv_count.setText(getString(R.string.profile_buyer_text_count, TEXT_COUNT));
                } else {
                    // Remaining is TEXT_COUNT minus the length, so 120 typed characters show 380.
                    int lenght = FP.length(editable);
                    if (lenght > TEXT_COUNT) {
                        // The watcher is detached while the text is replaced by its first 500
                        // characters, because setText would otherwise call afterTextChanged again
                        // from inside itself. Example: pasting to reach 530 characters cuts back
                        // to 500 and the counter shows 0.
                        edtMessage.removeTextChangedListener(this);
                        edtMessage.setText(editable.subSequence(0, TEXT_COUNT));
                        edtMessage.addTextChangedListener(this);

                        tv_count.setText(getString(R.string.profile_buyer_text_count, 0));
                    } else {
                        tv_count.setText(getString(R.string.profile_buyer_text_count, TEXT_COUNT - lenght));
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_purchased_template;
    }
    
    @CoreEvent(coreClientClass = SettingClient.class)
    public void onFeedback(int errorCode,String msg){
        // Success shows the server's text and closes; on failure msg can be null after a network
        // or parse error.
        if(errorCode == 0){
            showSuccessTips(msg);
            finishActivityDelayed();
        }else{
            showErrorTips(msg);
        }
    }

}
