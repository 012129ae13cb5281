/*
 * Base for screens that confirm a phone number with an SMS code through the Bmob SMS service.
 * Tapping the code button stores the typed number in phone, starts a 60-second countdown on the
 * button and requests a code. Each later edit of the code field resets verify, and at four or more
 * characters asks Bmob to check the code; verify is cleared only by an error-free reply for the
 * current text. Subclasses call isVerify before they proceed; it fails when the field is empty,
 * the last check did not pass, or the number field no longer equals the number the code was sent
 * to.
 */
package com.lornelio.beauty.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.sms.BmobSMS;
import cn.bmob.sms.exception.BmobException;
import cn.bmob.sms.listener.RequestSMSCodeListener;
import cn.bmob.sms.listener.VerifySMSCodeListener;

import com.allen.framework.tools.FP;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.R;
import com.belrevo.bmob.BmobUtil;

/**
 * 获取验证码的fragment
 */

public abstract class BasePhoneCodeFragment extends BaseFragment {
    EditText et_sms;
    EditText et_user;
    TextView tvCode;
    int time = 60; //设置倒计器的值，单位-秒
    /**
     * The number the last code was requested for; isVerify compares it with the current input.
     */
    String phone = null;
    /**
     * Set back to true on every code request and on every edit, so only a successful check of the
     * current text makes it false.
     */
    boolean verify = true; //验证是否失败

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BmobUtil.initialize(getActivity());
    }


    @Override
    protected void initViews(View view) {
        et_user = (EditText) findViewById(R.id.et_user);
        et_sms = (EditText) findViewById(R.id.et_sms);
        tvCode = (TextView) findViewById(R.id.tv_get_phone_code);
        tvCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                phone = et_user.getText().toString();
                if (FP.empty(phone)) {
                    showErrorTips("请输入手机号码");
                } else {
                    //达到发送条件
                    time = 60;
                    // Shows the countdown at once, e.g. "60s", and disables the button, then
                    // starts the once-per-second ticks.
                    setPhoneCoe();
                    time();
                    BmobSMS.requestSMSCode(getActivity(), phone, "享美短信验证码", new RequestSMSCodeListener() {
                        @Override
                        public void done(Integer code, BmobException e) {
                            if (code != null)
                                showSuccessTips("验证码发送成功");
                            else
                                showErrorTips("验证码发送失败");
                        }
                    });
                    showLoading("验证码发送中");
                    verify = true;
                }

            }
        });

        et_sms.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                verify = true;
                // Codes shorter than four characters are not sent for checking and leave verify
                // true.
                if (!FP.empty(s) && s.length() >= 4) {
                    final String code = s.toString();
                    BmobSMS.verifySmsCode(getActivity(), phone, code, new VerifySMSCodeListener() {
                        @Override
                        public void done(BmobException e) {
                            // Ignores replies for text the user has since changed, so a late
                            // answer for an older code cannot mark the new one as verified.
                            if (code.equals(et_sms.getText().toString())) {
                                verify = e != null;
                            }
                        }
                    });
                }
            }
        });

    }

    private void setPhoneCoe() {
        String text;
        if (time > 0) {
            text = String.format("%ds", time);
        } else {
            text = getString(R.string.findpass_get_sms);
        }
        tvCode.setText(text);
        // The button can be clicked only once the countdown has reached zero.
        tvCode.setClickable(time == 0);
    }

    private void time() {
        // Each tick reschedules itself while time > 0: after one second, 60 becomes 59 and the
        // label reads "59s"; after the sixtieth tick time is 0, no further tick is posted and the
        // label returns to the get-code text.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops the countdown once the fragment is no longer attached to an activity.
                if (getActivity() == null) return;
                if (time > 0) {
                    time--;
                    time();
                }
                setPhoneCoe();
            }
        }, 1000);
    }

    /**
     * 检测验证码是否符合
     *
     * @return 验证码为空或不正确，或手机号已不是验证码所发的号码时返回true
     */
    protected boolean isVerify() {
        boolean flag;
        if (FP.empty(et_sms.getText())) {
            flag = true;
            showErrorTips("请输入验证码");
        } else if (verify || !et_user.getText().toString().equals(phone)) {
            flag = true;
            showErrorTips("验证码不正确");
        } else {
            flag = false;
        }
        return flag;
    }
}
