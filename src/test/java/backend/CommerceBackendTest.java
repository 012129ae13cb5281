/*
 * Runs PurchaseCore, OrderCore, ProfileCore, PayCore and IProfileBuyerCore against a BackendServer
 * that is started fresh for each test. Each callback the cores send lands as an Object[] under a
 * short key in the events map, and await drains that map. setUp points HttpUtils at the server,
 * injects a username into AccountCore by reflection and registers both clients; tearDown undoes
 * these steps. Tests mutate orders, carts and wallets, so they rely on the per-test server to
 * begin from the same store.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alipay.sdk.pay.PayUtils;
import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.xutils.HttpUtils;
import com.lornelio.beauty.service.BasePageModel;
import com.lornelio.beauty.service.account.AccountCore;
import com.lornelio.beauty.service.hospital.model.GoodsDetailModel;
import com.lornelio.beauty.service.pay.IPayClient;
import com.lornelio.beauty.service.pay.PayCore;
import com.lornelio.beauty.service.profile.IProfileBuyerClient;
import com.lornelio.beauty.service.profile.IProfileBuyerCore;
import com.lornelio.beauty.service.profile.IProfileClient;
import com.lornelio.beauty.service.profile.ProfileCore;
import com.lornelio.beauty.service.profile.model.AddressEditModel;
import com.lornelio.beauty.service.profile.model.AddressModel;
import com.lornelio.beauty.service.profile.model.CartModel;
import com.lornelio.beauty.service.profile.model.CollectionModel;
import com.lornelio.beauty.service.profile.model.FundsModel;
import com.lornelio.beauty.service.profile.model.OrderModel;
import com.lornelio.beauty.service.purchase.IOrderClient;
import com.lornelio.beauty.service.purchase.IPurchaseClient;
import com.lornelio.beauty.service.purchase.OrderCore;
import com.lornelio.beauty.service.purchase.PurchaseCore;
import com.lornelio.beauty.service.purchase.model.BuyerListModel;
import com.lornelio.beauty.service.purchase.model.ConfirmOrderInfo;
import com.lornelio.beauty.service.purchase.model.OrderComfirModel;
import com.lornelio.beauty.service.purchase.model.OrderPay;
import com.lornelio.beauty.service.purchase.model.PurchaseModel;
import com.lornelio.beauty.service.wheel.model.RegionModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The purchase, order, pay, profile and buyer cores against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class CommerceBackendTest {
    /**
     * One slot per key: a second callback with the same name before await reads it replaces the
     * first.
     */
    private final Map<String, Object[]> events = new ConcurrentHashMap<>();
    /**
     * Shares the same map, so await finds buyer events and client events alike.
     */
    private final BuyerClient buyerClient = new BuyerClient(events);
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test discards changes such as shipped, paid or cancelled orders made by
        // earlier tests.
        server = BackendServer.start(0);
        System.setProperty(HttpUtils.BACKEND_PROPERTY, server.baseUrl());
        // Sets the private field directly; the same phone number is passed to confirmOrder and
        // orderPay below.
        Field username = AccountCore.class.getDeclaredField("username");
        username.setAccessible(true);
        username.set(CoreManager.getCore(AccountCore.class), "13800000001");
        CoreManager.addClient(this);
        CoreManager.addClient(buyerClient);
    }

    @After
    public void tearDown() {
        // Unregisters so later tests in the same process do not also write into this instance's
        // map.
        CoreManager.removeClient(this);
        CoreManager.removeClient(buyerClient);
        System.clearProperty(HttpUtils.BACKEND_PROPERTY);
        server.stop();
    }

    /**
     * Polls every 10 ms for up to 5 s. Idling the main looper runs callbacks posted to it before
     * the map is checked.
     */
    private Object[] await(String event) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (events.containsKey(event)) {
                // Removing the entry means the next await on the same key waits for a new callback
                // rather than returning this one.
                return events.remove(event);
            }
        }
        fail("timed out waiting for " + event);
        // Unreachable after fail throws; present only so the method compiles.
        return null;
    }

    /**
     * Each handler is found by its method name and parameter list, so these must match what the
     * core notifies or the event never arrives and await times out.
     */
    @CoreEvent(coreClientClass = IPurchaseClient.class)
    public void onGetPurchaseList(int code, PurchaseModel model) {
        events.put("list", new Object[]{code, model});
    }

    @CoreEvent(coreClientClass = IPurchaseClient.class)
    public void onGetPurchaseSearchList(int code, PurchaseModel model) {
        events.put("search", new Object[]{code, model});
    }

    @CoreEvent(coreClientClass = IPurchaseClient.class)
    public void onGetGoodsDetail(int code, GoodsDetailModel model) {
        events.put("detail", new Object[]{code, model});
    }

    @CoreEvent(coreClientClass = IPurchaseClient.class)
    public void onCollectGoods(int code) {
        events.put("collect", new Object[]{code});
    }

    @CoreEvent(coreClientClass = IPurchaseClient.class)
    public void onReqBuyerList(int code, BuyerListModel model) {
        events.put("buyers", new Object[]{code, model});
    }

    @CoreEvent(coreClientClass = IOrderClient.class)
    public void onAddCart(int code, String msg) {
        events.put("addCart", new Object[]{code, msg});
    }

    @CoreEvent(coreClientClass = IOrderClient.class)
    public void onConfirmOrder(int code, ConfirmOrderInfo info, String msg) {
        events.put("confirm", new Object[]{code, info, msg});
    }

    @CoreEvent(coreClientClass = IOrderClient.class)
    public void onSubmitOrder(int code, OrderPay pay, String msg) {
        events.put("submit", new Object[]{code, pay, msg});
    }

    @CoreEvent(coreClientClass = IOrderClient.class)
    public void onOrderPay(int code, OrderComfirModel order, String msg) {
        events.put("pay", new Object[]{code, order, msg});
    }

    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onMyCart(int code, BasePageModel<CartModel> page) {
        events.put("cart", new Object[]{code, page});
    }

    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onGetMyOrderList(int code, BasePageModel<OrderModel> page, String type) {
        events.put("orders", new Object[]{code, page, type});
    }

    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onReqCollectList(int code, BasePageModel<CollectionModel> page, String type) {
        events.put("collections", new Object[]{code, page, type});
    }

    @CoreEvent(coreClientClass = IPayClient.class)
    public void onPayResult(int code, String msg) {
        events.put("payResult", new Object[]{code, msg});
    }

    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onReqAddAddress(int code, String msg) {
        events.put("address", new Object[]{code, msg});
    }

    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onReqAddressEdit(int code, AddressEditModel model) {
        events.put("addressEdit", new Object[]{code, model});
    }

    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onReqAddressList(int code, BasePageModel<AddressModel> page) {
        events.put("addresses", new Object[]{code, page});
    }

    @CoreEvent(coreClientClass = IProfileClient.class)
    public void confirmReceive(int code, String msg) {
        events.put("receive", new Object[]{code, msg});
    }

    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onCancelOrder(int code, String msg) {
        events.put("cancel", new Object[]{code, msg});
    }

    @Test
    public void purchaseCoreFiltersGoodsSortsBuyersAndCollects() throws Exception {
        PurchaseCore core = CoreManager.getCore(PurchaseCore.class);
        // With only the third filter set to "2", the store returns two goods with the first-letter
        // index holding three entries.
        core.getPurchaseList("", "", "2", "", "", 10, 1);
        PurchaseModel list = (PurchaseModel) await("list")[1];
        assertEquals(2, list.content.page_config.total);
        assertEquals("资生堂", list.content.list.get(0).brand_name);
        assertEquals("560.00", list.content.list.get(0).buyer_price);
        assertEquals(3, list.content.zimu_list.size());

        core.getPurchaseSearchList("眼霜", 10, 1);
        assertEquals("3", ((PurchaseModel) await("search")[1]).content.list.get(0).goods_id);

        core.reqBuyerList("1", "1", "10", "1", "desc", "desc", "desc");
        BuyerListModel buyers = (BuyerListModel) await("buyers")[1];
        assertEquals("3", buyers.content.buyer_list.get(0).user_id);
        assertEquals("125ml", buyers.content.goods_info.spec_first);

        // collect, then collect again to take it back
        core.collect_goods("1");
        assertEquals(0, await("collect")[0]);
        core.getGoodsDetail("1");
        assertEquals(2, ((GoodsDetailModel) await("detail")[1]).content.is_collect);
        CoreManager.getCore(ProfileCore.class).getMyCollection(1, 10, "1", "goods");
        List<CollectionModel> collected = ((BasePageModel<CollectionModel>) await("collections")[1]).content.list;
        // The newly collected goods are appended, so the check reads the last item.
        assertEquals("1", collected.get(collected.size() - 1).goods_id);
        core.collect_goods("1");
        assertEquals(0, await("collect")[0]);
        core.getGoodsDetail("1");
        GoodsDetailModel detail = (GoodsDetailModel) await("detail")[1];
        assertEquals(1, detail.content.is_collect);
        assertEquals(2, detail.content.spec_list.size());
        assertEquals("正品", detail.content.pinglun_list.get(0).tag_list.get(0).tag_name);

        // An unknown goods id reports code 1 with a null model instead of throwing.
        core.getGoodsDetail("99");
        Object[] unknown = await("detail");
        assertEquals(1, unknown[0]);
        assertNull(unknown[1]);
    }

    @Test
    public void orderCoreFillsTheCartAndSubmitsAnUnpaidOrderPricedByTheStore() throws Exception {
        OrderCore core = CoreManager.getCore(OrderCore.class);
        // Sent with price "380", yet the cart shows "300.00", so the stored price wins over the
        // caller's.
        core.addCart("1", "2", "1", "380", "1", "1", "2");
        assertEquals(0, await("addCart")[0]);
        CoreManager.getCore(ProfileCore.class).getMyCart(1, 10, "1");
        CartModel cart = ((BasePageModel<CartModel>) await("cart")[1]).content.list.get(0);
        assertEquals("2", cart.buyer_id);
        CartModel.Goods added = cart.goods_list.get(cart.goods_list.size() - 1);
        assertEquals("2", added.goods_number);
        assertEquals("300.00", added.buyer_price);

        // This buyer and goods pair is refused, and the message names buyer_goods.
        core.addCart("1", "2", "3", "520", "430", "4", "1");
        Object[] refused = await("addCart");
        assertEquals(1, refused[0]);
        assertTrue(((String) refused[1]).contains("buyer_goods"));

        // 2 x 290.00 and duty 15.00; the 20 coupon (from 200) applies on submit
        core.confirmOrder("13800000001", "3", "1", "", "2", "2");
        ConfirmOrderInfo info = (ConfirmOrderInfo) await("confirm")[1];
        // 2 x 290.00 + 15.00 duty = 595, before the coupon.
        assertEquals(595, info.goods_amount);
        assertEquals(1, info.coupon_count);
        assertEquals("1", info.address_info.address_id);
        assertEquals("3", info.goods_buyer_info.user_id);

        core.submitOrder("1", "3", "1", "11", "1", "2", "2", "1", "");
        OrderPay pay = (OrderPay) await("submit")[1];
        // Resubmitting with the same coupon is refused, since the first submit already used it.
        core.submitOrder("1", "3", "1", "11", "1", "2", "2", "1", "");
        assertEquals("优惠券不可用", await("submit")[2]);

        CoreManager.getCore(ProfileCore.class).getMyOrderList(1, 10, "1", "not_pay");
        OrderModel order = ((BasePageModel<OrderModel>) await("orders")[1]).content.list.get(0);
        assertEquals(pay.order_id, order.order_id);
        // 595 − 20 coupon = 575.00, stored on the unpaid order (status 1).
        assertEquals("575.00", order.goods_amount);
        assertEquals(1, order.status);
        core.orderPay("13800000001", pay.order_sn);
        OrderComfirModel toPay = (OrderComfirModel) await("pay")[1];
        assertEquals("575.00", toPay.order_info.goods_amount);
        assertEquals("250ml", toPay.spec);
    }

    @Test
    public void profileCoreAddsEditsAddressesAndConfirmsReceipt() throws Exception {
        ProfileCore core = CoreManager.getCore(ProfileCore.class);
        List<RegionModel> regions = new ArrayList<>();
        for (String[] r : new String[][]{{"1", "中国"}, {"3", "北京"}}) {
            RegionModel m = new RegionModel();
            m.code = r[0];
            m.name = r[1];
            regions.add(m);
        }
        // Regions carry code and name pairs; the city name "北京" appears on the saved address.
        core.addAddress("1", "李四", "13900000000", regions, "朝阳路2号", "1", "100000");
        assertEquals(0, await("address")[0]);
        core.getAddresssList(1, 10, "1");
        List<AddressModel> list = ((BasePageModel<AddressModel>) await("addresses")[1]).content.list;
        // The new address is the default ("1") and listed first; the one already present loses its
        // default ("2").
        assertEquals(2, list.size());
        AddressModel added = list.get(0);
        assertEquals("1", added.is_default);
        assertEquals("北京", added.city_name);
        assertEquals("2", list.get(1).is_default);

        core.getAddresssEdit("1", added.address_id);
        assertEquals("100000", ((AddressEditModel) await("addressEdit")[1]).content.info.zipcode);
        // Saving with default "2" moves the edited address to second place in the list.
        core.submitEditAddress("1", added.address_id, "李四", "13900000001", regions, "朝阳路3号", "2", "100000");
        assertEquals(0, await("address")[0]);
        core.getAddresssList(1, 10, "1");
        list = ((BasePageModel<AddressModel>) await("addresses")[1]).content.list;
        assertEquals("朝阳路3号", list.get(1).detail_address);
        // Asking for user 1's address as user "2" is refused with code 1.
        core.getAddresssEdit("2", added.address_id);
        assertEquals(1, await("addressEdit")[0]);

        // order 2 is shipped: received once; order 1 is paid, so it can't be cancelled
        core.confirmReceive("1", "2", "430.00", "3");
        assertEquals(0, await("receive")[0]);
        // A second receipt of the same order is refused.
        core.confirmReceive("1", "2", "430.00", "3");
        assertEquals(1, await("receive")[0]);
        core.getMyOrderList(1, 10, "1", "not_evaluate");
        assertEquals("2", ((BasePageModel<OrderModel>) await("orders")[1]).content.list.get(0).order_id);
        // Reads the buyer's balance straight from the server store rather than through a core.
        assertEquals("730.00", CommerceRoutes.s(server.store.find("users", "user_id", "3"), "funds_count"));
        // Order 1 is paid and cannot be cancelled; order 4 is unpaid and can.
        core.cancelOrder("1", "1");
        assertEquals(1, await("cancel")[0]);
        core.cancelOrder("1", "4");
        assertEquals(0, await("cancel")[0]);
    }

    @Test
    public void payCoreLeavesTheOrderUnpaidUntilThePayServiceNotifies() throws Exception {
        // aliPay needs a live Activity, so one is built and set up.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String sn = CommerceRoutes.s(server.store.find("orders", "order_id", "4"), "order_sn");
        CoreManager.getCore(PayCore.class).aliPay(activity, "眼霜", "眼霜", "320.00", sn);
        // With no answer queued, the payment fails and order 4 stays in not_pay.
        assertEquals("[1, 支付失败]", Arrays.toString(await("payResult")));
        CoreManager.getCore(ProfileCore.class).getMyOrderList(1, 10, "1", "not_pay");
        assertEquals("4", ((BasePageModel<OrderModel>) await("orders")[1]).content.list.get(0).order_id);

        // a paid answer comes after the pay service's notice, which marks it paid
        PayUtils.answerNext("9000");
        CoreManager.getCore(PayCore.class).aliPay(activity, "眼霜", "眼霜", "320.00", sn);
        assertEquals("[0, 支付成功]", Arrays.toString(await("payResult")));
        CoreManager.getCore(ProfileCore.class).getMyOrderList(1, 10, "1", "not_shipping");
        OrderModel paid = ((BasePageModel<OrderModel>) await("orders")[1]).content.list.get(0);
        assertEquals("4", paid.order_id);
        assertEquals("1", paid.pay_status);
    }

    @Test
    public void buyerCoreShipsItsOrdersAndWithdrawsWithinTheWallet() throws Exception {
        IProfileBuyerCore core = CoreManager.getCore(IProfileBuyerCore.class);
        core.getMyOrderList(1, 10, "2", "not_shipping");
        // Buyer 2's order 1 is waiting to ship.
        assertEquals("1", ((BasePageModel<OrderModel>) await("buyerOrders")[1]).content.list.get(0).order_id);
        core.shipOrder("2", "1", "EMS", "EE1");
        assertEquals(0, await("ship")[0]);
        core.shipOrder("2", "1", "EMS", "EE1");
        // Shipping the same order twice is refused with the message "订单不能发货".
        assertEquals("[1, 订单不能发货]", Arrays.toString(await("ship")));
        CoreManager.getCore(ProfileCore.class).getMyOrderList(1, 10, "1", "not_receive");
        BasePageModel<OrderModel> shipped = (BasePageModel<OrderModel>) await("orders")[1];
        // The ship moves order 1 into user 1's not_receive list alongside one order already there,
        // with status 3.
        assertEquals(2, shipped.content.page_config.total);
        assertEquals(3, shipped.content.list.get(1).status);

        // An amount of 5000 is refused, and 200 is accepted; the wallet then shows "1000.00".
        core.submitAlipayWithdraw("2", "a@example.com", "5000");
        assertEquals(1, await("withdraw")[0]);
        core.submitBankWithdraw("2", "ICBC", "6222", "200");
        assertEquals(0, await("withdraw")[0]);
        core.getMyWallet("2", 10, 1);
        Object[] wallet = await("wallet");
        assertEquals("1000.00", wallet[2]);
        assertEquals("1", ((BasePageModel<FundsModel>) wallet[1]).content.list.get(0).f_type);
        // Asking the buyer core for user 1's orders fails with code 1.
        core.getMyOrderList(1, 10, "1", "all");
        assertEquals(1, await("buyerOrders")[0]);
    }

    /** IProfileBuyerClient's handlers share names with IProfileClient's, so they need a client of their own. */
    public static class BuyerClient {
        /**
         * The same map as the outer test, so await reads buyer events by key.
         */
        private final Map<String, Object[]> events;

        BuyerClient(Map<String, Object[]> events) {
            this.events = events;
        }

        @CoreEvent(coreClientClass = IProfileBuyerClient.class)
        public void onGetMyOrderList(int code, BasePageModel<OrderModel> page, String type) {
            events.put("buyerOrders", new Object[]{code, page, type});
        }

        @CoreEvent(coreClientClass = IProfileBuyerClient.class)
        public void onShipOrder(int code, String msg) {
            events.put("ship", new Object[]{code, msg});
        }

        @CoreEvent(coreClientClass = IProfileBuyerClient.class)
        public void onSubmitWithdraw(int code, String msg) {
            events.put("withdraw", new Object[]{code, msg});
        }

        @CoreEvent(coreClientClass = IProfileBuyerClient.class)
        public void onMyWallet(int code, BasePageModel<FundsModel> page, String funds) {
            events.put("wallet", new Object[]{code, page, funds});
        }
    }
}
