package cn.bmob.sms;

// Stand-in for BmobSMS of the Bmob SMS SDK (cn.bmob.sms), an SMS code service that no registry here
// serves. It issues a six-digit code for a phone and verifies only the last code issued for that
// phone. No SMS leaves this device: the code goes to the log, and sentCode tells it, as the phone's
// inbox would. Answers come on the main thread, after the call returns, as the SDK's do.

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import cn.bmob.sms.exception.BmobException;
import cn.bmob.sms.listener.RequestSMSCodeListener;
import cn.bmob.sms.listener.VerifySMSCodeListener;

public class BmobSMS {

    private static final Map<String, String> CODES = new HashMap<String, String>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static String applicationId;
    private static int smsCount;

    public static void initialize(Context context, String appId) {
        applicationId = appId;
    }

    public static void requestSMSCode(Context context, String phone, String template, final RequestSMSCodeListener listener) {
        final BmobException error;
        final Integer smsId;
        if (applicationId == null) {
            error = new BmobException(9002, "BmobSMS is not initialized");
            smsId = null;
        } else if (TextUtils.isEmpty(phone) || !TextUtils.isDigitsOnly(phone)) {
            error = new BmobException(301, "invalid phone number: " + phone);
            smsId = null;
        } else {
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            synchronized (CODES) {
                CODES.put(phone, code);
                smsId = ++smsCount;
            }
            Log.i("BmobSMS", template + " to " + phone + ": " + code);
            error = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.done(smsId, error);
            }
        });
    }

    public static void verifySmsCode(Context context, String phone, String code, final VerifySMSCodeListener listener) {
        String sent;
        synchronized (CODES) {
            sent = CODES.get(phone);
        }
        final BmobException error = sent != null && sent.equals(code) ? null : new BmobException(207, "wrong SMS code");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.done(error);
            }
        });
    }

    /** The last code sent to this phone, as it would read it in its inbox; null if none. */
    public static String sentCode(String phone) {
        synchronized (CODES) {
            return CODES.get(phone);
        }
    }
}
