/*
 * Checks the codes PayCore reports for three Alipay payments made from a bare activity. The first
 * payment has no prepared answer, the second follows PayUtils.answerNext("9000"), and the third
 * follows answerNext("8000"). The expected list shows the unprepared payment fails with code 1,
 * "9000" becomes code 0, and "8000" is passed on as code 8000.
 */
package com.lornelio.beauty.service.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alipay.sdk.pay.PayUtils;
import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;

import org.junit.Test;
import com.lornelio.beauty.service.BackendCoreTest;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** A paid answer posts the trade notice through the backend setting, so the stand-in runs. */
public class PayCoreTest extends BackendCoreTest {

    /**
     * A separate client object rather than the test, so it can be added and removed around this
     * one test.
     */
    public static class Client {
        final List<String> results = new ArrayList<>();

        @CoreEvent(coreClientClass = IPayClient.class)
        public void onPayResult(int code, String retMsg) {
            results.add(code + " " + retMsg);
        }
    }

    /**
     * Polls up to 500 times at 10 ms each, about 5 s. Unlike await it does not fail on timeout, so
     * a missing result shows up only in the final assertEquals.
     */
    private static void awaitResults(Client client, int n) throws InterruptedException {
        for (int i = 0; i < 500 && client.results.size() < n; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aliPayIsUnpaidUnlessTheTestSaysPaidOrConfirming() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Client client = new Client();
        CoreManager.addClient(client);
        try {
            PayCore core = CoreManager.getCore(PayCore.class);
            core.aliPay(activity, "订单", "body", "0.01", "SN1");
            awaitResults(client, 1);
            PayUtils.answerNext("9000");
            core.aliPay(activity, "订单", "body", "0.01", "SN2");
            awaitResults(client, 2);
            PayUtils.answerNext("8000");
            core.aliPay(activity, "订单", "body", "0.01", "SN3");
            awaitResults(client, 3);
            assertEquals("[1 支付失败, 0 支付成功, 8000 支付结果确认中]", client.results.toString());
        } finally {
            // Removed in finally so that, even when an assertion fails, the client does not record
            // later tests' pay results.
            CoreManager.removeClient(client);
        }
    }
}
