/*
 * Walks the reservation flows (booking with a coupon, paying, commenting with photos, cancelling,
 * refunding, reading comments) through the screens a user opens them from, always as user 1. Most
 * tests reach a screen via the me tab with meRow() or appointments(), create each next screen with
 * started(), and check results in the backend's store by pr_id or with last(). shows() polls for a
 * late message, and album() seeds the media store with two image files before the photo picker is
 * opened.
 */
package com.lornelio.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alipay.sdk.pay.PayUtils;
import com.google.gson.JsonObject;
import com.lornelio.beauty.hospital.CommentSuccessFragment;
import com.lornelio.beauty.hospital.PayMoneyFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The reservation jobs, each from the screen a user reaches it by. */
public class ReservationJobsTest extends ScreenTest {

    @Test
    public void reservationWithACouponIsPaidOnTheSecondTry() throws Exception {
        login("1");
        // A fresh MainActivity is only the starting context; the project detail screen it starts
        // is taken next by started().
        NavigationUtil.toHosptialProjectDetail(Robolectric.buildActivity(MainActivity.class).setup().get(), "1");
        tap(started(), R.id.btn_reservation);
        Activity confirm = started();
        // A positive height means the deposit amount was laid out and visible, not just present.
        assertTrue(confirm.findViewById(R.id.dj_amount).getHeight() > 0);
        ((EditText) confirm.findViewById(R.id.et_person)).setText("王美");
        ((EditText) confirm.findViewById(R.id.et_input_number)).setText("13800000001");
        assertTrue(confirm.findViewById(R.id.rl_use_discount).getHeight() > 0);
        tap(confirm, R.id.rl_use_discount);
        Activity coupons = started();
        // texts() puts one text per line, so this checks for an exact line "20", not for 20 inside
        // another number.
        assertFalse("a goods coupon is offered", Arrays.asList(texts(coupons).split("\n")).contains("20"));
        tapRow(window(coupons), "50");
        tap(coupons, R.id.btn_confirm);
        tap(confirm, R.id.btn_confirm);
        Activity pay = started();
        assertTrue(fragment(pay) instanceof PayMoneyFragment);
        // Kept as a reference; the later status check reads this same object again, so the test
        // relies on the backend updating it in place.
        JsonObject reservation = last("reservations");
        // The amount stored after the 50 coupon was picked.
        assertEquals("450.00", reservation.get("reserve_money").getAsString());

        // No answer is queued yet, so this first attempt is expected to fail; performClick does
        // not settle, and shows() waits for the message instead.
        pay.findViewById(R.id.btn_pay).performClick();
        assertTrue(shows(pay, "支付失败"));
        PayUtils.answerNext("9000");
        tap(pay, R.id.btn_pay);
        assertEquals("1", reservation.get("reserve_status").getAsString());
    }

    @Test
    public void commentWithTwoAlbumPhotos() throws Exception {
        login("1");
        album();
        Activity list = appointments();
        tapText(list, "评价");
        Activity comment = started();
        ViewGroup photos = (ViewGroup) comment.findViewById(R.id.flow_picture);
        View publish = comment.findViewById(R.id.btn_comment_public);
        ScrollView page = (ScrollView) photos.getParent().getParent();
        // Scroll distance is the content height minus the viewport height, which puts the page at
        // its very bottom.
        page.scrollTo(0, page.getChildAt(0).getHeight() - page.getHeight()); // to its end
        int[] at = new int[2];
        publish.getLocationInWindow(at);
        // The publish button's bottom edge must fit inside the window once scrolled, so it can be
        // reached.
        assertTrue(publish.getHeight() > 0 && at[1] + publish.getHeight() <= window(comment).getHeight());
        page.scrollTo(0, 0);
        // A real touch at the bar's centre, so the rating comes from the bar's own touch handling.
        touch(comment.findViewById(R.id.ratingbar));
        ((EditText) comment.findViewById(R.id.comment_et)).setText("效果很好");
        tap(comment, R.id.iv_camera);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_photo).performClick();
        Activity album = started();
        AdapterView<?> grid = (AdapterView<?>) album.findViewById(R.id.myGrid);
        // Picks the first two photos, the two that album() inserted.
        tapRow(grid, 0);
        tapRow(grid, 1);
        tap(album, R.id.tv_publish);
        // After two photos the camera button sits at index 2, behind them.
        assertEquals(comment.findViewById(R.id.iv_camera), photos.getChildAt(2)); // the camera stays after the photos
        tap(comment, R.id.btn_comment_public);
        assertTrue(fragment(started()) instanceof CommentSuccessFragment);
        assertEquals(2, last("comments").getAsJsonArray("image_list").size());
        assertEquals("1", last("comments").get("program_id").getAsString());
        Activity again = appointments();
        tapText(again, again.getString(R.string.appoint_item4));
        ViewPager tabs = (ViewPager) again.findViewById(R.id.viewpager);
        // The fourth tab's list, read through the pager's adapter, must be empty after the
        // comment.
        assertEquals(0, ((BaseListFragment<?>) ((FragmentPagerAdapter) tabs.getAdapter()).getItem(3)).itemAdapter.getCount());
    }

    @Test
    public void appointmentsListAndCancel() throws Exception {
        login("1");
        Activity list = appointments();
        assertTrue(texts(list).contains("水光美白"));
        tapText(list, "水光美白");
        // The row opens its project with p_id 4.
        assertEquals("4", started().getIntent().getStringExtra("p_id"));
        tapText(list, "取消预约");
        // Cancelling changes the stored status of reservation pr_id 1 to 3.
        assertEquals("3", backend.store.find("reservations", "pr_id", "1").get("reserve_status").getAsString());
    }

    @Test
    public void appointmentDetailAndRefund() throws Exception {
        login("1");
        // Taps the hs_name view inside the row rather than the row, reaching that view's own click
        // handler.
        row(window(appointments()), "开内眼角").findViewById(R.id.hs_name).performClick();
        Activity detail = started();
        assertTrue(texts(detail).contains("17960000022"));
        assertTrue(texts(detail).contains("未使用"));
        tap(detail, R.id.btn_pay);
        Activity refund = started();
        ((EditText) refund.findViewById(R.id.edt_name)).setText("王美");
        ((EditText) refund.findViewById(R.id.edt_phone_number)).setText("13800000001");
        tap(refund, R.id.btn_conform);
        // The refund request changes reservation pr_id 2 to status 2.
        assertEquals("2", backend.store.find("reservations", "pr_id", "2").get("reserve_status").getAsString());
    }

    @Test
    public void payNowFromTheListChargesTheAmountDue() throws Exception {
        login("1");
        JsonObject reservation = backend.store.find("reservations", "pr_id", "1");
        // Lowers the amount due before the list loads, so the list must read it from the backend.
        reservation.addProperty("reserve_money", "150.00"); // a 50 coupon taken
        tapText(appointments(), "立即付款");
        String[] charged = new String[1];
        // A one-slot array, because the lambda may only capture an effectively final variable.
        backend.route("/app/order/alipay_notify", r -> charged[0] = r.param("total_fee"));
        PayUtils.answerNext("9000");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        // The notify request must carry the lowered amount as total_fee.
        assertEquals("150.00", charged[0]);
    }

    @Test
    public void payNowFromTheDetailChargesTheAmountDueAndReloads() throws Exception {
        login("1");
        JsonObject reservation = backend.store.find("reservations", "pr_id", "1");
        reservation.addProperty("reserve_money", "150.00"); // a 50 coupon taken
        row(window(appointments()), "水光美白").findViewById(R.id.hs_name).performClick();
        Activity detail = started();
        // isShown() also checks the ancestors, so a hidden parent counts as not shown.
        assertFalse("an unpaid reservation shows no stars", detail.findViewById(R.id.ratingbar).isShown());
        tap(detail, R.id.btn_pay);
        View chooser = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The pay chooser shows the lowered amount with a ￥ prefix.
        assertEquals("￥150.00", ((TextView) chooser.findViewById(R.id.pay_total)).getText().toString());
        PayUtils.answerNext("9000");
        click(chooser.findViewById(R.id.btn_ok));
        assertEquals("1", reservation.get("reserve_status").getAsString());
        assertTrue(texts(detail).contains("申请退款"));
        // After payment the detail reloads and shows a six-digit redeem code.
        assertTrue(((TextView) detail.findViewById(R.id.redeem_ode_tv)).getText().toString().matches("\\d{6}"));
    }

    @Test
    public void myCommentsAndDetail() throws Exception {
        login("1");
        tapRow(window(meRow(R.string.profile_item6)), "首尔明眸整形医院");
        String detail = texts(started());
        // Passing the text as the message shows everything on screen when the check fails.
        assertTrue(detail, detail.contains("医生很耐心，效果满意") && detail.contains("服务(5)"));
    }

    /** The screen a row of the me tab opens. */
    private static Activity meRow(int text) throws InterruptedException {
        // Each call builds a new MainActivity, so every test starts its me-tab visit from a fresh
        // screen.
        Activity main = me();
        tapText(main, main.getString(text));
        return started();
    }

    /** My appointments, opened from the me tab. */
    private static Activity appointments() throws InterruptedException {
        return meRow(R.string.profile_item2);
    }

    /** Whether the text shows within two seconds (a tip goes after 1.5 s). */
    private static boolean shows(Activity activity, String text) throws InterruptedException {
        // 40 rounds of 50 ms sleep plus 50 ms of main-looper time come to about two seconds,
        // enough for a tip that appears after 1.5 s.
        for (int i = 0; i < 40 && !texts(activity).contains(text); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        return texts(activity).contains(text);
    }

    /** The device's album holds two pictures: the media store's rows and their files. */
    private static void album() throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (String name : new String[]{"a.png", "b.png"}) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            // Each insert adds one image row, named a.png and then b.png.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // Reads back the DATA path the media store gave the new row.
            try (Cursor c = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                c.moveToFirst();
                File file = new File(c.getString(0));
                // The parent folder may not exist yet; without it the write fails.
                file.getParentFile().mkdirs();
                // Writes a few bytes so that a real file exists at the path the album lists.
                Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            }
        }
    }
}
