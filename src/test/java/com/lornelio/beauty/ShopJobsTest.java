/*
 * Runs the shop flows (area filter, search, spec choice, cart, buyer profile and chat, ordering
 * and paying) from the main screen's shop tab, the way a user reaches them. shop() opens that tab
 * on a fresh MainActivity, and buyers() goes straight to the buyer list for goods 1 in its 125ml
 * spec. Each next screen comes from started(), dialogs are read through dialog(), and results are
 * checked in the backend's store, mostly with last().
 */
package com.lornelio.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.pay.PayUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornelio.beauty.purchase.BuyerChatActivity;
import com.lornelio.beauty.purchase.PaySuccessFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The shop jobs, each from the screen a user reaches it by. */
public class ShopJobsTest extends ScreenTest {

    @Test
    public void goodsListByArea() throws Exception {
        Activity main = shop();
        // Opens the Area filter, whose choices are then shown as list rows.
        tapText(window(main), "Area");
        tapRow(window(main), "日本");
        String shown = texts(main);
        // Goods from other areas must drop out of the list, not merely have a match added to it.
        assertTrue(shown, shown.contains("资生堂红腰子精华") && !shown.contains("雪花秀滋盈肌本润颜水"));
    }

    @Test
    public void searchFindsTheGoods() throws Exception {
        MainActivity main = shop();
        // The shop tab's toolbar_right opens the search, which is then found by its own fragment
        // tag.
        tap(tab(main, MainActivity.TAG_PURCHASE), R.id.toolbar_right);
        View search = tab(main, MainActivity.TAG_PURCHASE_SEARCH);
        ((EditText) search.findViewById(R.id.et_input)).setText("兰蔻");
        // Settling after typing lets the search results arrive before the list is read.
        StartTest.settle();
        ListView results = ((PullToRefreshListView) search.findViewById(R.id.lv_searchResult)).getRefreshableView();
        // The first result row comes after the list's headers.
        tapRow(results, results.getHeaderViewsCount());
        assertEquals("3", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("goods_id"));
    }

    @Test
    public void goodsDetailSpecChoiceAndAddToCart() throws Exception {
        login("1");
        Activity main = shop();
        tapRow(window(main), "雪花秀滋盈肌本润颜水");
        Activity detail = started();
        tap(detail, R.id.to_buyer_layout);
        // The spec choice appears in a dialog, so the dialog is searched each time for the current
        // one.
        tapRow(dialog(), "250ml");
        tap(dialog(), R.id.btn_ok);
        Activity buyers = started();
        tap(row(window(buyers), "东京买手"), R.id.btn_addCart);
        JsonObject cart = last("carts");
        // Joins the three ids into one string, so a single assertion checks buyer 3, goods 1 and
        // spec 2 together.
        assertEquals("3 1 2", cart.get("buyer_id").getAsString() + " " + cart.get("goods_id").getAsString() + " " + cart.get("spec_id").getAsString());
    }

    @Test
    public void buyerProfileAndChat() throws Exception {
        login("1");
        Activity buyers = buyers();
        View name = shown(window(buyers), "东京买手");
        ((ListView) row(window(buyers), "东京买手").getParent()).scrollListBy(name.getTop()); // the name into sight
        touch(name);
        Activity profile = started();
        assertTrue(texts(profile).contains("东京买手"));
        profile.findViewById(R.id.btn_ok).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Resolving the intent checks which activity it targets, however the intent names it.
        assertEquals(BuyerChatActivity.class.getName(), profile.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        // Builds the chat screen directly from the captured intent, since that intent was already
        // taken off the started list.
        assertTrue(texts(Robolectric.buildActivity(BuyerChatActivity.class, chat).setup().get()).contains("佐藤"));
    }

    @Test
    public void confirmOrderWithAnAddressPayAndSuccess() throws Exception {
        login("1");
        // A second address for user 1, so the test has to pick it in the address list.
        backend.store.table("addresses").add(JsonParser.parseString("{address_id:'2',user_id:'1',is_default:'2',consignee:'李雷',"
                + "phone:'13900000009',country_name:'中国',province_name:'北京',city_name:'北京',region_name:'',detail_address:'长安街9号'}").getAsJsonObject());
        tap(row(window(buyers()), "东京买手"), R.id.btn_buy);
        tap(dialog(), R.id.btn_ok);
        Activity confirm = started();
        tap(confirm, R.id.rl_input_content);
        tapRow(window(started()), "李雷");
        // A positive height means the confirm button was laid out and visible after the address
        // was chosen.
        assertTrue(confirm.findViewById(R.id.btn_confirm).getHeight() > 0);
        tap(confirm, R.id.btn_confirm);
        Activity pay = started();
        assertTrue(pay.findViewById(R.id.tv_order_id).getHeight() > 0);
        PayUtils.answerNext("9000");
        tap(pay, R.id.btn_pay);
        Activity success = started();
        assertTrue(fragment(success) instanceof PaySuccessFragment);
        assertTrue(texts(success).contains("李雷"));
        // The paid order's status must be 2.
        assertEquals(2, last("orders").get("status").getAsInt());
        tap(success, R.id.btn_order_detail);
        // The order detail must show the order_sn of the newest order.
        assertTrue(texts(started()).contains(last("orders").get("order_sn").getAsString()));
    }

    @Test
    public void aSecondBuyAfterACancelledPlusOrdersOneAndThePayScreenCancelsIt() throws Exception {
        login("1");
        View buyer = row(window(buyers()), "东京买手");
        tap(buyer, R.id.btn_buy);
        // The plus is touched, not clicked, so it goes through the view's touch handling.
        touch(dialog().findViewById(R.id.iv_plus));
        assertEquals("2", ((TextView) dialog().findViewById(R.id.tv_count)).getText().toString());
        tap(dialog(), R.id.btn_cancel);
        // Reopening after a cancel must start the count again, as the stored goods_count of 1
        // later confirms.
        tap(buyer, R.id.btn_buy);
        tap(dialog(), R.id.btn_ok);
        tap(started(), R.id.btn_confirm);
        tap(started(), R.id.btn_cancel);
        // Cancelling on the pay screen asks for confirmation first, which ok() gives.
        ok();
        assertEquals("1", last("orders").get("goods_count").getAsString());
        // The cancelled order must end with status 6.
        assertEquals(6, last("orders").get("status").getAsInt());
    }

    /** The main screen on its shop tab. */
    private static MainActivity shop() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the main screen load before its shop tab is tapped.
        StartTest.settle();
        tap(main, R.id.rb_buy);
        return main;
    }

    /** The buyers of goods 1 in its first spec, as the goods detail's spec choice opens them. */
    private static Activity buyers() throws InterruptedException {
        // Passes goods 1 with spec "1" and its name, as the goods detail's spec choice would.
        NavigationUtil.toBuyerListFragment(shop(), "1", "1", "125ml");
        return started();
    }

    private static View tab(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static View dialog() {
        // Always returns the latest dialog, so after each new dialog the caller calls this again.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }
}
