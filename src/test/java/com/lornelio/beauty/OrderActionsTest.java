package com.lornelio.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.pay.PayUtils;
import com.allen.framework.base.CoreManager;
import com.allen.framework.xutils.HttpUtils;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.lornelio.beauty.service.account.AccountCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.util.function.Consumer;

import backend.BackendServer;

/** The order list's pay now and cancel, and the cart's checkout, run from their screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OrderActionsTest.Pay.class, instrumentedPackages = "com.alipay.sdk.pay")
public class OrderActionsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    /** Notes the order number each payment hands the Alipay stand-in, which then answers. */
    @Implements(value = PayUtils.class, isInAndroidSdk = false)
    public static class Pay {
        static String sn;

        @Implementation
        protected static String pay(String url, Activity a, String subject, String body, String price, String orderSn) {
            sn = orderSn;
            return reflector(Real.class).pay(url, a, subject, body, price, orderSn);
        }
    }

    @ForType(PayUtils.class)
    interface Real {
        @Static
        @Direct
        String pay(String url, Activity a, String subject, String body, String price, String orderSn);
    }

    @Before
    public void logIn() throws Exception {
        server = BackendServer.start(0);
        System.setProperty(HttpUtils.BACKEND_PROPERTY, server.baseUrl());
        CoreManager.getCore(AccountCore.class).login("13800000001", "secret1");
        StartTest.settle();
    }

    @After
    public void logOut() {
        CoreManager.getCore(AccountCore.class).logout(app);
        System.clearProperty(HttpUtils.BACKEND_PROPERTY);
        server.stop();
    }

    private FragmentActivity open(Consumer<Context> to) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        to.accept(from);
        FragmentActivity a = Robolectric.buildActivity(ContainerActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        StartTest.settle();
        return a;
    }

    /** The order tab at this position (0 all, 1 unpaid) of the order screen. */
    private BaseListFragment<?> tab(FragmentActivity a, int position) {
        Fragment orders = a.getSupportFragmentManager().getFragments().get(0);
        return (BaseListFragment<?>) orders.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private String order4(String field) {
        return server.store.find("orders", "order_id", "4").get(field).getAsString();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString().trim();
    }

    @Test
    public void payNowFromTheOrderListPaysTheRowsOrder() throws Exception {
        Pay.sn = null;
        FragmentActivity a = open(NavigationUtil::toOrderFragment);
        find(tab(a, 0).getView(), "立即付款").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        for (int i = 0; i < 100 && Pay.sn == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(order4("order_sn"), Pay.sn);
    }

    @Test
    public void cancelFromTheOrderListReloadsIt() throws Exception {
        FragmentActivity a = open(NavigationUtil::toOrderFragment);
        BaseListFragment<?> unpaid = tab(a, 1);
        assertEquals(1, unpaid.itemAdapter.getCount());
        find(unpaid.getView(), "取消订单").performClick();
        StartTest.settle();
        assertFalse(SVProgressHUD.isShowing(a));
        assertEquals("取消成功", toast());
        assertEquals(0, unpaid.itemAdapter.getCount());
        assertEquals("6", order4("status"));
    }

    @Test
    public void cartCheckoutMakesTheOrdersAndEmptiesTheCart() throws Exception {
        FragmentActivity a = open(NavigationUtil::toMyCartFragment);
        BaseListFragment<?> cart = (BaseListFragment<?>) a.getSupportFragmentManager().getFragments().get(0);
        assertEquals(1, cart.itemAdapter.getCount());
        a.findViewById(R.id.ckv).performClick();
        a.findViewById(R.id.btn_confirm).performClick();
        StartTest.settle();
        assertEquals("提交订单成功", toast());
        assertEquals(0, cart.itemAdapter.getCount());
        assertTrue(server.store.table("carts").isEmpty());
        assertEquals("1", server.store.find("orders", "order_id", "5").get("status").getAsString());
    }
}
