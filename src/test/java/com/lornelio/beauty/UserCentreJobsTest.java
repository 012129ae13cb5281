/*
 * Runs user-centre tasks as user 1, each starting from a row of the me tab through open(). open()
 * logs in, opens that tab, taps the row whose text is the given string resource and returns the
 * activity that tap started. Outcomes are checked on the next started screen or straight in the
 * test backend's store through stored(). The area choice and the me tab's list come from
 * AccountJobsTest's static helpers.
 */
package com.lornelio.beauty;

import static com.lornelio.beauty.AccountJobsTest.confirmArea;
import static com.lornelio.beauty.AccountJobsTest.mine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.pay.PayUtils;
import com.allen.framework.base.CoreManager;
import com.google.gson.JsonObject;
import com.lornelio.beauty.hospital.HospitalDetailFragment;
import com.lornelio.beauty.profile.NoticeMessageFragment;
import com.lornelio.beauty.profile.ReceiveSuccessFragment;
import com.lornelio.beauty.service.hospital.HospitalCore;
import com.lornelio.beauty.service.purchase.OrderCore;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** User centre jobs, each from its row on the me tab (user 1). */
public class UserCentreJobsTest extends ScreenTest {

    @Test
    public void confirmReceiptFromTheOrderList() throws Exception {
        Activity orders = open(R.string.profile_item1);
        tapText(orders, orders.getString(R.string.order_item4));
        tapText(orders, "确认收货");
        ok();
        assertEquals(4, stored("orders", "order_id", "2").get("status").getAsInt());
        // Once the store changed, the receipt-success screen follows, and its comment button opens
        // a screen for the same order.
        Activity received = started();
        assertTrue(fragment(received) instanceof ReceiveSuccessFragment);
        tap(received, R.id.btn_comment);
        assertEquals("2", started().getIntent().getStringExtra("order_id"));
    }

    @Test
    public void payNowFromAnOrderDetailChargesTheOrderTotal() throws Exception {
        // The order is created through OrderCore before the screen opens, so the list holds it,
        // and the 860 among its arguments is what both the chooser and the charge must show.
        CoreManager.getCore(OrderCore.class).submitOrder("1", "3", "3", "", "1", "4", "2", "860", "");
        tapText(open(R.string.profile_item1), "东京买手"); // the new order, the first row
        tap(started(), R.id.btn_pay);
        View chooser = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The chooser formats the total with a currency sign and two decimals: 860 becomes
        // ￥860.00.
        assertEquals("￥860.00", ((TextView) chooser.findViewById(R.id.pay_total)).getText().toString());
        // A one-element array lets the route's lambda hand back the total_fee it receives.
        String[] charged = new String[1];
        // Any request reaching the notify route gives its total_fee to the handler, which is
        // registered before paying so none is missed.
        backend.route("/app/order/alipay_notify", r -> charged[0] = r.param("total_fee"));
        PayUtils.answerNext("9000");
        tap(chooser, R.id.btn_ok);
        // The charged fee keeps the two decimals but not the currency sign.
        assertEquals("860.00", charged[0]);
    }

    @Test
    public void couponsListed() throws Exception {
        Activity coupons = open(R.string.profile_item3);
        assertTrue(texts(coupons).contains("支付定金满300可用"));
    }

    @Test
    public void addADefaultAddress() throws Exception {
        tap(open(R.string.profile_item4), R.id.btn_add);
        Activity edit = started();
        type(edit, R.id.edt_phone, "13900000006");
        type(edit, R.id.edt_consignee, "李雷");
        type(edit, R.id.edt_detail, "人民路2号");
        type(edit, R.id.edt_zipcode, "100000");
        assertTrue(edit.findViewById(R.id.ll_choose_area).getHeight() > 0);
        tap(edit, R.id.ll_choose_area);
        confirmArea();
        tap(edit, R.id.switch_default);
        // The right toolbar item saves, and the asserts then read the store rather than the
        // screen.
        tap(edit, R.id.toolbar_right);
        assertEquals("1", stored("addresses", "consignee", "李雷").get("is_default").getAsString());
        assertEquals("2", stored("addresses", "address_id", "1").get("is_default").getAsString());
    }

    @Test
    public void editAnAddress() throws Exception {
        tapText(open(R.string.profile_item4), "王美");
        Activity edit = started();
        type(edit, R.id.edt_consignee, "王小美");
        tap(edit, R.id.toolbar_right);
        // The row tapped by that name is address 1, the one whose stored consignee must change.
        assertEquals("王小美", stored("addresses", "address_id", "1").get("consignee").getAsString());
    }

    @Test
    public void aCollectedHospitalOpens() throws Exception {
        login("1");
        // The collection is made through HospitalCore, so the collections row can only list
        // hospital 2 from the backend.
        CoreManager.getCore(HospitalCore.class).collect_hospital("2", "13800000001");
        tapText(open(R.string.profile_item5), "首尔雪肌皮肤科");
        Activity hospital = started();
        assertTrue(fragment(hospital) instanceof HospitalDetailFragment);
        // The detail screen receives the hospital through its "id" extra.
        assertEquals("2", hospital.getIntent().getStringExtra("id"));
    }

    @Test
    public void systemMessageOpensTheNotices() throws Exception {
        Activity messages = open(R.string.profile_item7);
        tapText(messages, messages.getString(R.string.message_item2));
        tapText(messages, "双十二活动开始了");
        Activity notices = started();
        assertTrue(fragment(notices) instanceof NoticeMessageFragment);
        // The notice screen lists the user's other notices, not only the one tapped.
        assertTrue(texts(notices).contains("您的订单已发货"));
    }

    @Test
    public void clearNotices() throws Exception {
        tap(open(R.string.profile_item7), R.id.toolbar_right);
        ok();
        // Clearing must leave no notice row of user 1 in the backend's store.
        assertTrue(backend.store.where("notices", "user_id", "1").isEmpty());
    }

    private JsonObject stored(String table, String field, String value) {
        // Reads the test backend's store directly, bypassing the app's own views.
        return backend.store.find(table, field, value);
    }

    /** Logs in as user 1 and opens the me tab's row with this text. */
    private static Activity open(int row) throws InterruptedException {
        login("1");
        MainActivity main = me();
        tapText(mine(main), main.getString(row));
        return started();
    }
}
