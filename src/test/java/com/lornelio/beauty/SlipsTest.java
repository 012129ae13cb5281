/*
 * Drives three screens as user 1 and checks each one once its backend calls have settled: the
 * notice list's paging, the action screen's tab labels, and a reservation confirmed with no
 * coupon. Each test opens its screen through NavigationUtil from a bare host activity and then
 * takes the screen that this start produced. StartTest.settle() follows each user action so the
 * test backend's answers reach the main thread before anything is asserted.
 */
package com.lornelio.beauty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lornelio.beauty.hospital.PayMoneyFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Screens that gave a wrong result on good input, as a logged-in user reaches them. */
public class SlipsTest extends ScreenTest {
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // Logging in before the host is built means every screen opened from it in these tests
        // starts as user 1.
        login("1");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void noticeListLoadsItsSecondPage() throws Exception {
        JsonObject notice = backend.store.find("notices", "user_id", "1");
        // Twenty copies of user 1's notice give more than two pages at 10 rows per page, the size
        // the first assert shows, so page 2 is always full.
        for (int i = 0; i < 20; i++) {
            backend.store.table("notices").add(notice.deepCopy());
        }
        NavigationUtil.toNoticeMessageFragment(host);
        BaseListFragment<?> notices = (BaseListFragment<?>) fragment(started());
        assertEquals(10, notices.itemAdapter.getCount());
        // a scroll comes to rest at the end of the list
        ListView list = notices.mList.getRefreshableView();
        // First visible item 0 with equal visible and total counts puts the last row on screen,
        // which is what lets the idle state that follows ask for the next page.
        notices.mList.onScroll(list, 0, list.getCount(), list.getCount());
        notices.mList.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // coming to rest there again while page 2 is on its way asks for no other page
        notices.mList.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        StartTest.settle();
        // 10 rows from page 1 plus 10 from page 2; a repeated or extra request would push the
        // count past 20.
        assertEquals(20, notices.itemAdapter.getCount());
    }

    @Test
    public void actionTabsAreTheCategories() throws Exception {
        NavigationUtil.toActionFragment(host);
        // The strip's first child is the row holding one TextView per tab, so the labels are read
        // by position.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) fragment(started()).getView().findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("医院活动", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("美丽百科", ((TextView) tabs.getChildAt(1)).getText().toString());
    }

    @Test
    public void reservationWithoutACoupon() throws Exception {
        NavigationUtil.toConfirmReservationFragment(host, "2");
        Fragment confirm = fragment(started());
        View view = confirm.getView();
        ((EditText) view.findViewById(R.id.et_person)).setText("王美");
        ((EditText) view.findViewById(R.id.et_input_number)).setText("13800000001");
        view.findViewById(R.id.btn_confirm).performClick();
        StartTest.settle();
        // The next started activity names the fragment it shows in its "tag" extra, here the
        // payment screen's class.
        assertEquals(PayMoneyFragment.class.getCanonicalName(),
                shadowOf(confirm.getActivity()).getNextStartedActivity().getStringExtra("tag"));
    }
}
