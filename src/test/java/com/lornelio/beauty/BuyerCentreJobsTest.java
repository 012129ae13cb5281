/*
 * End-to-end Robolectric tests drive the buyer profile screens through taps and typed text. Each
 * test then checks both the screen text and the rows held by the in-process backend store. Each
 * test starts from buyer(), which logs in as user 2 and returns the me tab. open() finds a profile
 * row by its label text, clicks it, settles and returns the screen that row starts. claim() and
 * goodsList() chain further: the manager's add button leads to the claim form, and that form's
 * first item leads to the goods list. row() fails the test with a table, field and value message
 * when the store has no match, so later field reads never meet null.
 */
package com.lornelio.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The buyer centre's jobs, each from the buyer's me tab as a seeded buyer reaches them. */
public class BuyerCentreJobsTest extends ScreenTest {

    @Test
    public void walletWithdrawsToAlipay() throws Exception {
        // The wallet must show the starting balance 1200.00 before the withdrawal, so the later
        // 1000.00 check proves that 200 was taken off.
        Activity wallet = open(buyer(), R.string.profile_buyer_item1);
        assertTrue(texts(wallet).contains("1200.00"));
        tap(wallet, R.id.withdraw_btn_sel);
        Activity select = started();
        tap(select, R.id.ll_alipay);
        tap(select, R.id.toolbar_right);
        Activity ali = started();
        type(ali, R.id.edt_ali, "kim@example.com");
        type(ali, R.id.edt_money, "200");
        tap(ali, R.id.btn_conform);
        // 1200.00 minus the typed 200 gives 1000.00 in user 2's funds_count. The same figure must
        // then appear on the wallet screen opened earlier, so that screen has to refresh its
        // balance after the withdrawal.
        assertEquals("1000.00", row("users", "user_id", "2").get("funds_count").getAsString());
        assertTrue(texts(wallet).contains("1000.00"));
    }

    @Test
    public void claimsAGoodsPickedFromTheGoodsList() throws Exception {
        Activity claim = claim();
        tap(claim, R.id.item1);
        Activity goods = started();
        // Row 3 of the goods list must hand goods 3 back to the claim form, because the offer is
        // later looked up by goods_id 3.
        tapRow(list(goods, R.id.list), 3);
        type(claim, R.id.edt_price, "480");
        // Each of the four setting items starts its own screen, where ticking ll_ctv and then the
        // toolbar's right button confirms the choice. All four are filled before the confirm
        // button is checked.
        for (int item : new int[]{R.id.item3, R.id.item4, R.id.item5, R.id.item6}) {
            tap(claim, item);
            Activity setting = started();
            tap(setting, R.id.ll_ctv);
            tap(setting, R.id.toolbar_right);
        }
        // A positive height means the confirm button was laid out once every field of the form was
        // set.
        assertTrue(claim.findViewById(R.id.btn_conform).getHeight() > 0);
        tap(claim, R.id.btn_conform);
        // Several buyers may offer the same goods, so the goods 3 offers are narrowed to user 2.
        // No match throws AssertionError and fails the test.
        JsonObject offer = backend.store.where("buyer_goods", "goods_id", "3").stream()
                .filter(o -> o.get("user_id").getAsString().equals("2")).findFirst().orElseThrow(AssertionError::new);
        assertEquals("480", offer.get("buyer_price").getAsString());
    }

    @Test
    public void editsAClaimedGoodsFromTheManagerList() throws Exception {
        Activity manager = open(buyer(), R.string.profile_buyer_item4);
        // Row 1 of the manager list must be the claimed goods with bg_id 1, the row whose price is
        // read back after the edit.
        tapRow(list(manager, R.id.list), 1);
        Activity edit = started();
        type(edit, R.id.edt_price, "310");
        tap(edit, R.id.btn_conform);
        assertEquals("310", row("buyer_goods", "bg_id", "1").get("buyer_price").getAsString());
    }

    @Test
    public void managerBrandPanelListsTheBrands() throws Exception {
        Activity manager = open(buyer(), R.string.profile_buyer_item4);
        // Child 2, the third radio button of rg_top, opens the brand panel. The manager screen
        // adds that panel as a fragment under the tag read next.
        click(((RadioGroup) manager.findViewById(R.id.rg_top)).getChildAt(2));
        Fragment panel = ((FragmentActivity) manager).getSupportFragmentManager().findFragmentByTag("tag_purchase_sort_brand");
        shown(panel.getView(), "兰蔻");
    }

    @Test
    public void appliesForAGoodsMissingFromTheList() throws Exception {
        Activity goods = goodsList();
        // The goods list's toolbar right button starts the application form for goods the list
        // lacks.
        tap(goods, R.id.toolbar_right);
        Activity apply = started();
        type(apply, R.id.edt_brand, "雪花秀");
        type(apply, R.id.edt_name, "雪花秀面霜");
        type(apply, R.id.edt_price, "900");
        type(apply, R.id.edt_reason, "常有人问");
        tap(apply, R.id.btn_conform);
        // The new application is found by user_id 2, the logged-in buyer.
        assertEquals("雪花秀面霜", row("goods_applications", "user_id", "2").get("goods_name").getAsString());
    }

    @Test
    public void goodsListSortsByArea() throws Exception {
        Activity goods = goodsList();
        ((RadioGroup) goods.findViewById(R.id.rg_top)).getChildAt(0).performClick();
        // Settling lets the area panel's fragment attach before it is looked up by tag.
        StartTest.settle();
        Fragment panel = ((FragmentActivity) goods).getSupportFragmentManager().findFragmentByTag("tag_purchase_sort_area");
        tapRow((ListView) panel.getView().findViewById(R.id.list), 3);
        ListView list = list(goods, R.id.list);
        // The adapter's count includes header and footer rows, so both are subtracted to count
        // goods only. After picking area row 3, exactly one goods is left.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(texts(goods).contains("兰蔻小黑瓶眼霜"));
    }

    @Test
    public void templatesSave() throws Exception {
        Activity main = buyer();
        // The two profile rows are paired by index with the template fields daigou and wuliu. Both
        // template screens take their text in the same edt_daigou field.
        int[] rows = {R.string.profile_buyer_item5, R.string.profile_buyer_item6};
        String[] fields = {"daigou", "wuliu"};
        for (int i = 0; i < rows.length; i++) {
            Activity template = open(main, rows[i]);
            type(template, R.id.edt_daigou, "新的" + fields[i]);
            tap(template, R.id.toolbar_right);
            // One buyer_templates row for user 2 holds both fields, so each pass checks only the
            // field it just saved.
            assertEquals("新的" + fields[i], row("buyer_templates", "user_id", "2").get(fields[i]).getAsString());
        }
    }

    @Test
    public void orderManagerDetailDelivers() throws Exception {
        // Row 2 of the all tab must be order 1, the order read back by order_id. Its detail shows
        // the number 17960001000001.
        Activity detail = managedOrder(2);
        assertTrue(texts(detail).contains("17960001000001"));
        tap(detail, R.id.btn_pay);
        Activity deliver = started();
        // The delivery screen must have laid out the address before the shipping details are
        // typed.
        assertTrue(deliver.findViewById(R.id.tv_address).getHeight() > 0);
        type(deliver, R.id.tv_wuliu_company, "顺丰");
        type(deliver, R.id.tv_wuliu_sn, "SF2000000001");
        tap(deliver, R.id.btn_confirm);
        JsonObject order = row("orders", "order_id", "1");
        // Delivering sets the order to status 3 and stores the tracking number in invoice_no.
        // Reopening the same row's detail must then hide the pay button.
        assertEquals(3, order.get("status").getAsInt());
        assertEquals("SF2000000001", order.get("invoice_no").getAsString());
        assertFalse(managedOrder(2).findViewById(R.id.btn_pay).isShown());
    }

    @Test
    public void authenticationInfoShowsTheVerifiedName() throws Exception {
        String shown = texts(open(buyer(), R.string.profile_buyer_item7));
        // The shown text is passed as the failure message, so a failing run prints what the screen
        // showed.
        assertTrue(shown, shown.contains("金敏") && shown.contains("已通过"));
    }

    /** The main screen's me tab, logged in as seeded buyer 2. */
    private static Activity buyer() throws InterruptedException {
        login("2");
        return me();
    }

    /** Taps the buyer profile's row with that label and returns the screen it starts. */
    private static Activity open(Activity main, int label) throws InterruptedException {
        ViewGroup table = (ViewGroup) main.findViewById(R.id.table);
        // The profile table must be laid out, or its rows could not be clicked the way a user
        // would.
        assertTrue(table.getHeight() > 0);
        for (int i = 0; i < table.getChildCount(); i++) {
            TextView tv = (TextView) table.getChildAt(i).findViewById(R.id.tv);
            // Rows without a tv view are skipped. Each label is compared as text against the
            // string resource, and the first row that matches wins.
            if (tv != null && tv.getText().toString().equals(main.getString(label))) {
                table.getChildAt(i).performClick();
                StartTest.settle();
                return started();
            }
        }
        // If no row matches, the test fails and names the missing label.
        throw new AssertionError("no row " + main.getString(label));
    }

    /** The detail of the order in this row of the order manager's all tab. */
    private static Activity managedOrder(int row) throws InterruptedException {
        ViewPager pager = (ViewPager) open(buyer(), R.string.profile_buyer_item2).findViewById(R.id.viewpager);
        // Page 0 of the pager's adapter is the all tab, and its list is read from that fragment's
        // view.
        Fragment all = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        ListView list = ((PullToRefreshListView) all.getView().findViewById(R.id.listview)).getRefreshableView();
        // setSelection scrolls the wanted row into view. The row's child index is then its
        // position minus the first visible position. For example, if row 2 becomes the first
        // visible row, child 0 is touched.
        list.setSelection(row);
        StartTest.settle();
        touch(list.getChildAt(row - list.getFirstVisiblePosition()));
        return started();
    }

    private static Activity claim() throws InterruptedException {
        tap(open(buyer(), R.string.profile_buyer_item4), R.id.btn_add);
        return started();
    }

    private static Activity goodsList() throws InterruptedException {
        tap(claim(), R.id.item1);
        return started();
    }

    private static ListView list(Activity activity, int id) {
        // Pull-to-refresh wraps the real ListView, so rows are reached through getRefreshableView.
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    private JsonObject row(String table, String field, String value) {
        JsonObject row = backend.store.find(table, field, value);
        assertTrue(table + " " + field + "=" + value, row != null);
        return row;
    }
}
