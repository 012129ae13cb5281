/*
 * Robolectric tests start MainActivity on its home tab and follow each home-page entry: the hot
 * list, category tiles, the program category picker, the action tabs, the buyer list and the Korea
 * page. home() builds the activity and settles it, so its data has loaded before any tap. tapRow
 * with a list id adds the list's header count to n, so n counts data rows only. Checks read screen
 * text, or for web pages the last URL the shadowed WebView loaded.
 */
package com.lornelio.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The home page's jobs, from the main screen's home tab. */
public class HomeJobsTest extends ScreenTest {

    private static MainActivity home() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartTest.settle();
        return main;
    }

    /** Taps a list's row n, counting from the first row under its header rows. */
    private static void tapRow(Activity activity, int listId, int n) throws InterruptedException {
        ListView list = ((PullToRefreshListView) activity.findViewById(listId)).getRefreshableView();
        // For example, with one header row, n = 0 becomes position 1, the first data row.
        tapRow(list, list.getHeaderViewsCount() + n);
    }

    @Test
    public void hotRowOpensItsProjectAndACategoryTileTheHospitalTab() throws Exception {
        MainActivity main = home();
        tapRow(main, R.id.list, 0);
        assertTrue(texts(started()).contains("水光美白"));

        // Child 2 of the half-space layout is the category tile under test. Its height must be
        // positive so the click lands on a drawn view.
        View tile = ((ViewGroup) main.findViewById(R.id.half_space_layout)).getChildAt(2);
        assertTrue("the tile is drawn", tile.getHeight() > 0);
        tile.performClick();
        StartTest.settle();
        String shown = texts(main);
        // The tile switches this same main screen to the hospital tab, filtered so one hospital
        // shows and another does not.
        assertTrue(shown.contains("釜山海云台整形外科"));
        assertFalse(shown.contains("上海美莱医疗美容"));
    }

    @Test
    public void programCategoryPickFiltersTheHospitalTab() throws Exception {
        MainActivity main = home();
        tap(main, R.id.btn_to_cate);
        Activity cates = started();
        // The toolbar's right button opens a search. While it is open, a touch on tv_tip must not
        // reach the screen underneath and finish it.
        touch(cates.findViewById(R.id.toolbar_right));
        touch(cates.findViewById(R.id.tv_tip));
        assertFalse("the open search lets no touch through", cates.isFinishing());
        touch(cates.findViewById(R.id.tv_cancel));
        ImageView blur = (ImageView) cates.findViewById(R.id.blur_image);
        // Cancelling the search must clear both the blur image's drawable and its background.
        assertTrue("the blur is cleared", blur.getDrawable() == null && blur.getBackground() == null);
        tapRow(cates, R.id.listview, 2);
        // Picking category row 2 finishes the picker. Back on the main screen, the hospital tab
        // then shows only matching hospitals.
        assertTrue(cates.isFinishing());
        StartTest.settle();
        String shown = texts(main);
        assertTrue(shown.contains("首尔雪肌皮肤科"));
        assertFalse(shown.contains("首尔明眸整形医院"));
    }

    @Test
    public void actionTabsAreTheCategoriesAndAnArticleOpensItsPage() throws Exception {
        tap(home(), R.id.btn_to_action);
        Activity action = started();
        assertTrue(texts(action).contains("美丽百科"));

        // Only the page that is visible to the user and still attached gets its more link clicked,
        // so hidden or detached pages start nothing.
        for (Fragment page : fragment(action).getChildFragmentManager().getFragments()) {
            if (page.getUserVisibleHint() && !page.isDetached()) {
                page.getView().findViewById(R.id.tv_more).performClick();
            }
        }
        WebView page = (WebView) started().findViewById(R.id.fullWebView);
        // The article opened from that page loads the detail URL with a_id 2.
        assertEquals("http://beauty-api.example/articles/detail?a_id=2", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void buyerRowOpensTheBuyersProfile() throws Exception {
        tap(home(), R.id.btn_to_buyer);
        Activity buyers = started();
        ListView list = ((PullToRefreshListView) buyers.findViewById(R.id.list)).getRefreshableView();
        // The first data row's nickname is kept so it can be compared after the sort column is
        // tapped.
        CharSequence top = ((TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_nick)).getText();
        click(buyers.findViewById(R.id.rbe1));
        assertFalse("a tap on the checked column turns its order",
                top.equals(((TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_nick)).getText()));
        // A second tap on the same column turns the order back before the first row is opened.
        click(buyers.findViewById(R.id.rbe1));
        tapRow(buyers, R.id.list, 0);
        assertTrue(texts(started()).contains("首尔买手"));
    }

    @Test
    public void koreaPageLoads() throws Exception {
        tap(home(), R.id.btn_to_hg);
        WebView page = (WebView) started().findViewById(R.id.fullWebView);
        assertEquals("http://beauty-api.example/articles/fuhan_detail", shadowOf(page).getLastLoadedUrl());
    }
}
