/*
 * Lets a buyer view and edit a carriage template text of up to 500 characters. initViews sets the
 * hint and counter, attaches a watcher that keeps the counter and the length cap in step, shows
 * loading and requests the stored template. onGetCarriageTemplate puts the text into the editor,
 * which in turn runs the watcher. The toolbar's right item submits the text, and
 * onSubmitCarriageTemplate reports the result and closes the screen on success.
 */
package com.lornelio.beauty.profile.buyer;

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
import com.lornelio.beauty.service.profile.IProfileBuyerClient;
import com.lornelio.beauty.service.profile.IProfileBuyerCore;

/**
 * 买手运费模板
 */
public class PurchasedCarriageTemplateFragment extends BaseFragment {
    /**
     * Maximum number of characters kept in the editor, and the starting value of the
     * remaining-characters counter.
     */
    private static final int TEXT_COUNT = 500;
    EditText edtMessage;
    TextView tv_count;
    @Override
    protected void initToolbar(ToolBar mToolBar) {
        mToolBar.setHomeBackEnable();
        mToolBar.setTitle(getString(R.string.profile_buyer_carriage_template_title));
        mToolBar.setOnRightItemListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only shows the hint as a toast; nothing is sent and no loading state
                // starts.
                if (FP.empty(edtMessage.getText())){
                    toast(getString(R.string.profile_buyer_carriage_template_hint));
                }else {
                    CoreManager.getCore(IProfileBuyerCore.class).submitCarriageTemplate(getUserId(),edtMessage.getText().toString());
                    // Loading is shown after the submit call and is hidden in
                    // onSubmitCarriageTemplate when the code is 0.
                    showLoading();
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_purchased_template;
    }

    @Override
    protected void initViews(View view) {
        edtMessage = (EditText) findViewById(R.id.edt_daigou);
        tv_count = (TextView) findViewById(R.id.tv_count);
        edtMessage.setHint(R.string.profile_buyer_carriage_template_hint);
        tv_count.setText(getString(R.string.profile_buyer_text_count,TEXT_COUNT));

        edtMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (FP.empty(s)) {
                    tv_count.setText(getString(R.string.profile_buyer_text_count, TEXT_COUNT));
                } else {
                    // The counter shows the characters left; for example, 120 typed characters
                    // gives 380.
                    int lenght = FP.length(s);
                    if (lenght > TEXT_COUNT) {
                        // The listener is detached while the text is cut to its first 500
                        // characters, so setText does not re-enter this method. Pasting 520
                        // characters leaves 500 and a counter of 0.
                        edtMessage.removeTextChangedListener(this);
                        edtMessage.setText(s.subSequence(0, TEXT_COUNT));
                        edtMessage.addTextChangedListener(this);
                        tv_count.setText(getString(R.string.profile_buyer_text_count, 0));
                    }else{
                        tv_count.setText(getString(R.string.profile_buyer_text_count, TEXT_COUNT - lenght));
                    }
                }
            }
        });
        // The request is sent after the watcher is attached, so the loaded text updates the
        // counter.
        showLoading();
        CoreManager.getCore(IProfileBuyerCore.class).getCarriageTemplate(getUserId());

    }


    @CoreEvent(coreClientClass = IProfileBuyerClient.class)
    public void onGetCarriageTemplate(int code,String text){
        if (code == 0){
            hideLoading();
            edtMessage.setText(text);
        }else{
            showErrorTips(getString(R.string.state_error));
        }
    }
    @CoreEvent(coreClientClass = IProfileBuyerClient.class)
    public void onSubmitCarriageTemplate(int code,String err){
        if (code == 0){
            hideLoading();
            showSuccessTips(getString(R.string.save_success));
            finishActivityDelayed();
        }else{
            showErrorTips(err);
        }
    }

}
