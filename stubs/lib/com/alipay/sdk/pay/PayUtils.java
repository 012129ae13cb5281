package com.alipay.sdk.pay;

// Stand-in for PayUtils of the Alipay SDK's pay helper (com.alipay.sdk.pay), a billing service that
// no registry here serves. There is no one to pay here: an order that is well formed ends unpaid,
// "6001" (the payer left), and a malformed one fails, "4000". Only a test may set what the next
// payment answers (answerNext), e.g. "9000" paid or "8000" being confirmed.

import android.app.Activity;
import android.text.TextUtils;

public class PayUtils {

    private static String nextAnswer;

    /** Blocks as the real payment does; returns the payment's resultStatus. */
    public static String pay(String notifyUrl, Activity activity, String subject, String body, String price,
                             String orderSn) {
        try {
            if (TextUtils.isEmpty(orderSn) || TextUtils.isEmpty(subject) || Double.parseDouble(price) <= 0) {
                return "4000";
            }
        } catch (RuntimeException e) {
            return "4000";
        }
        synchronized (PayUtils.class) {
            String answer = nextAnswer != null ? nextAnswer : "6001";
            nextAnswer = null;
            return answer;
        }
    }

    /** For tests only: what the next well formed payment answers. */
    public static synchronized void answerNext(String resultStatus) {
        nextAnswer = resultStatus;
    }
}
