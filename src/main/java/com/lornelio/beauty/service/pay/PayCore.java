/*
 * Runs an Alipay payment on a background thread through PayUtils.pay and reports the outcome to
 * IPayClient listeners on the UI thread. The returned status string is mapped to a code: "9000"
 * gives 0 with a success message, "8000" gives 8000 with a pending-confirmation message, and every
 * other value gives 1 with a failure message.
 */
package com.lornelio.beauty.service.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.pay.PayUtils;
import com.lornelio.beauty.service.AbstractBaseCore;

public class PayCore extends AbstractBaseCore {
    public void aliPay(Activity context, String subject, String body, String price, String order_sn) {

        // Final copies let the anonymous Runnable below capture the parameters.
        final Activity activity = context;
        final String sbj = subject;
        final String bd = body;
        final String prc = price;
        final String ods = order_sn;

        Thread payThread = new Thread(new Runnable() {
            public void run() {
                // This call blocks until the payment flow returns, which is why it runs on its own
                // thread rather than the caller's.
                final String resultStatus = PayUtils.pay(PayUriProvider.ALI_PAY_NOTIFY_URL,
                        activity, sbj, bd, prc, ods);
                // Hands the result back to the activity's UI thread so listeners are notified
                // there.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // TextUtils.equals tolerates a null status, which then falls through to
                        // the failure branch with code 1.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            notifyClients(IPayClient.class, "onPayResult", 0, "支付成功");
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            notifyClients(IPayClient.class, "onPayResult", 8000, "支付结果确认中");
                        } else {
                            notifyClients(IPayClient.class, "onPayResult", 1, "支付失败");
                        }
                    }
                });
            }
        });
        // No reference to the thread is kept, and each call starts a new one.
        payThread.start();
    }
}
