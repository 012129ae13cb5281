/*
 * Checks that screens reflect state held by the test backend rather than by an earlier screen. A
 * hospital collected on one detail screen must show as collected on a fresh one, and an order paid
 * from its detail must show the paid status in the order list. Each action is followed by
 * StartTest.settle() so the backend call completes before the second screen opens.
 */
package com.lornelio.beauty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.pay.PayUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Screens that show the state the backend stand-in holds, logged in as user 1. */
public class StandInAnswersTest extends ScreenTest {
    private Activity host;

    @Before
    public void setUp() throws Exception {
        login("1");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aCollectedHospitalOpensAsCollected() throws Exception {
        NavigationUtil.toHospitalDetail(host, "1");
        ((ToolBar) started().findViewById(R.id.toolbar)).rightItems.get(0).performClick();
        StartTest.settle();
        // This second detail screen is built after the collect call settled, so it can only learn
        // the hospital is collected from the backend.
        NavigationUtil.toHospitalDetail(host, "1");
        ImageView collect = (ImageView) ((ToolBar) started().findViewById(R.id.toolbar)).rightItems.get(0);
        assertEquals(R.mipmap.icon_collect_check, shadowOf(collect.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aPaidOrderShowsPaidInTheOrderList() throws Exception {
        NavigationUtil.toOrderDetailFragment(host, "4", 1);
        started().findViewById(R.id.btn_pay).performClick();
        // The payment answer is queued before OK is tapped, because that tap starts the payment.
        PayUtils.answerNext("9000");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        StartTest.settle();
        NavigationUtil.toOrderFragment(host);
        TextView status = (TextView) started().findViewById(R.id.tv_order_statu);
        assertEquals(host.getString(R.string.order_status2), status.getText().toString());
    }
}
