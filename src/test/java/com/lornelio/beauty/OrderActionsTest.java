/*
 * Drives the order list's pay and cancel buttons and the cart's checkout as logged-in user 1,
 * checking both what the screen shows and what the backend's store holds afterwards. JUnit runs
 * the superclass's @Before first, so the backend is up before logIn signs in and builds a bare
 * host activity. Each test hands host to NavigationUtil, takes the screen it started with
 * started(), acts on it, then reads order rows back through order().
 */
package com.lornelio.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.pay.PayUtils;
import com.bigkoo.svprogresshud.SVProgressHUD;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The order list's pay now and cancel, and the cart's checkout, run from their screens. */
public class OrderActionsTest extends ScreenTest {
    /**
     * Serves only as the context NavigationUtil starts screens from; the started intent is what
     * started() later picks up.
     */
    private Activity host;

    @Before
    public void logIn() throws Exception {
        // Needs the backend from ScreenTest's @Before, which JUnit 4 runs before this subclass's
        // @Before.
        login("1");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The order tab at this position (0 all, 1 unpaid) of the order screen. */
    private static BaseListFragment<?> tab(Activity a, int position) {
        Fragment orders = fragment(a);
        // Looks the tab up by FragmentPagerAdapter's own tag form, "android:switcher:<pager
        // id>:<position>", so it finds the tab only after the pager has created it.
        return (BaseListFragment<?>) orders.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    private String order(String id, String field) {
        return backend.store.find("orders", "order_id", id).get(field).getAsString();
    }

    @Test
    public void payNowFromTheOrderListPaysTheRowsOrder() throws Exception {
        NavigationUtil.toOrderFragment(host);
        Activity a = started();
        // shown() returns the first visible match, so this presses the pay button of the first row
        // of the all-orders tab.
        shown(tab(a, 0).getView(), "立即付款").performClick();
        // The answer is queued before the OK tap that starts the payment, so that payment receives
        // it.
        PayUtils.answerNext("9000");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        StartTest.settle();
        assertEquals("2", order("4", "status"));
        assertEquals("支付成功", toast());
        // Other loaded tabs must not add their own success message.
        assertEquals(1, ShadowToast.shownToastCount()); // the paying tab's alone
        // After paying, the same row offers 联系买手 instead; tapping it must leave the pay dialog
        // closed.
        shown(tab(a, 0).getView(), "联系买手").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cancelFromTheOrderListReloadsIt() throws Exception {
        NavigationUtil.toOrderFragment(host);
        Activity a = started();
        BaseListFragment<?> unpaid = tab(a, 1);
        // The unpaid tab starts with exactly one row, which the cancel below removes.
        assertEquals(1, unpaid.itemAdapter.getCount());
        shown(unpaid.getView(), "取消订单").performClick();
        StartTest.settle();
        assertFalse(SVProgressHUD.isShowing(a));
        assertEquals("取消成功", toast());
        // The tab reloads from the backend, so the cancelled order drops out of the list.
        assertEquals(0, unpaid.itemAdapter.getCount());
        assertEquals("6", order("4", "status"));
    }

    @Test
    public void cartCheckoutMakesTheOrdersAndEmptiesTheCart() throws Exception {
        NavigationUtil.toMyCartFragment(host);
        Activity a = started();
        BaseListFragment<?> cart = fragment(a);
        assertEquals(1, cart.itemAdapter.getCount());
        View goods = row(window(a), "资生堂红腰子精华");
        assertEquals("1", ((TextView) goods.findViewById(R.id.tv_count)).getText().toString());
        // row() climbs to a direct child of the list, so its parent is the list itself.
        assertEquals(((View) goods.getParent()).getHeight(), goods.getHeight()); // the one row shows whole
        // The ckv tap comes before btn_confirm, as a user would do before checking out.
        tap(a, R.id.ckv);
        tap(a, R.id.btn_confirm);
        assertEquals("提交订单成功", toast());
        assertEquals(0, cart.itemAdapter.getCount());
        assertTrue(backend.store.table("carts").isEmpty());
        assertEquals("1", order("5", "status"));
    }
}
