package com.alipay.sdk.pay;

// Stand-in for PayUtils of the Alipay SDK's pay helper (com.alipay.sdk.pay), a billing service that
// no registry here serves. There is no one to pay here: an order that is well formed ends unpaid,
// "6001" (the payer left), and a malformed one fails, "4000". Only a test may set what the next
// payment answers (answerNext), e.g. "9000" paid or "8000" being confirmed. A paid answer first
// posts the trade notice to the notify URL given, as the payment service does, through the app's
// backend setting (HttpUtils.toBackend).

import android.app.Activity;
import android.text.TextUtils;

import com.allen.framework.xutils.HttpUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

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
        String answer;
        synchronized (PayUtils.class) {
            answer = nextAnswer != null ? nextAnswer : "6001";
            nextAnswer = null;
        }
        if ("9000".equals(answer)) {
            postNotice(notifyUrl, orderSn, price);
        }
        return answer;
    }

    /** The trade notice of a paid order: its number, the trade status and the amount, as a form. */
    private static void postNotice(String notifyUrl, String orderSn, String price) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(HttpUtils.toBackend(notifyUrl)).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("out_trade_no=" + URLEncoder.encode(orderSn, "UTF-8") + "&trade_status=TRADE_SUCCESS&total_fee="
                        + URLEncoder.encode(price, "UTF-8")).getBytes("UTF-8"));
            }
            c.getResponseCode();
            c.disconnect();
        } catch (IOException e) {
            // the notice is between the service and the merchant; the payer's answer stands
        }
    }

    /** For tests only: what the next well formed payment answers. */
    public static synchronized void answerNext(String resultStatus) {
        nextAnswer = resultStatus;
    }
}
