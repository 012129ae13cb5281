/*
 * Robolectric tests drive the hospital tab of MainActivity and the screens a hospital opens: sort
 * panel, search, detail, projects, doctors and comments. hospitalTab() sets up the activity,
 * settles it and taps the hospital radio button. in() reaches a view inside whichever fragment the
 * main screen holds under a tag, so overlays such as the search panel are read through their
 * fragments. Several tests edit rows in the backend store before a screen loads them, creating
 * cases such as empty fields, a sub-category with no projects, or extra comments. detail() opens
 * hospital 1 through NavigationUtil directly rather than through its list row.
 */
package com.lornelio.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The hospital tab's jobs: its list, sort panel and search, and the screens a hospital opens. */
public class HospitalJobsTest extends ScreenTest {

    private static MainActivity hospitalTab() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartTest.settle();
        tap(main, R.id.rb_hospital);
        return main;
    }

    /** A view of the fragment the main screen shows under a tag. */
    private static View in(MainActivity main, String tag, int id) {
        // If no fragment has that tag, or its view is not created yet, this throws
        // NullPointerException and the test fails.
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
    }

    /** Taps a list's first row under its header rows. */
    private static void tapFirst(View view) throws InterruptedException {
        ListView list = ((PullToRefreshListView) view).getRefreshableView();
        // A position equal to the header count is the first data row.
        tapRow(list, list.getHeaderViewsCount());
    }

    /** Hospital 1's detail, started as its list row starts it (the row's own tap is tested once). */
    private static Activity detail() throws InterruptedException {
        NavigationUtil.toHospitalDetail(hospitalTab(), "1");
        return started();
    }

    @Test
    public void subCategoryPickFiltersTheList() throws Exception {
        MainActivity main = hospitalTab();
        ((ViewGroup) in(main, MainActivity.TAG_HOSPITAL, R.id.rg_top)).getChildAt(0).performClick();
        // The first radio button opens the sort panel's two lists. Row 1 on the left picks a
        // category, and row 1 on the right picks a sub-category within it.
        StartTest.settle();
        tapRow((AdapterView<?>) main.findViewById(R.id.left_list), 1);
        tapRow((AdapterView<?>) main.findViewById(R.id.right_list), 1);
        String shown = texts(main);
        assertTrue(shown.contains("首尔明眸整形医院"));
        assertFalse(shown.contains("上海美莱医疗美容"));
    }

    @Test
    public void searchFindsAHospitalAndItsRowOpensIt() throws Exception {
        MainActivity main = hospitalTab();
        in(main, MainActivity.TAG_HOSPITAL, R.id.toolbar_right).performClick();
        StartTest.settle();
        EditText input = (EditText) in(main, MainActivity.TAG_HOSPITAL_SEARCH, R.id.et_input);
        // A first search for another hospital fills the result row that the next search reuses.
        input.setText("首尔明眸");
        StartTest.settle();
        // a row that shows a hospital with empty fields keeps none of the earlier hospital's
        JsonObject busan = backend.store.find("hospitals", "hs_id", "3");
        // Hospital 3 gets empty hot, star and city fields. Its reused row must then hide the hot
        // icon, rate 0 and show empty info, instead of keeping the earlier hospital's values.
        busan.addProperty("is_hot", "");
        busan.addProperty("star", "");
        busan.addProperty("city_name", "");
        input.setText("釜山");
        StartTest.settle();
        ListView rows = ((PullToRefreshListView) in(main, MainActivity.TAG_HOSPITAL_SEARCH, R.id.lv_searchResult)).getRefreshableView();
        View row = rows.getChildAt(rows.getHeaderViewsCount());
        assertEquals(View.GONE, row.findViewById(R.id.icon_hot).getVisibility());
        assertEquals(0f, ((RatingBar) row.findViewById(R.id.ratingbar)).getRating(), 0f);
        assertEquals("", ((TextView) row.findViewById(R.id.tv_info)).getText().toString());
        // text typed within two seconds of a search is searched once typing pauses
        input.setText("首尔明眸");
        input.setText("釜山");
        // The second settle gives the held-back search time to run, so the list ends on the result
        // for the last text set.
        StartTest.settle();
        StartTest.settle();
        tapFirst(in(main, MainActivity.TAG_HOSPITAL_SEARCH, R.id.lv_searchResult));
        // The detail opened from the first result must show the address text checked here.
        assertTrue(texts(started()).contains("釜山海云台区1号"));
    }

    @Test
    public void listRowOpensTheDetailWhereCollectKeepsIt() throws Exception {
        // The test logs in as user 1 before the collect tap so the collection can be stored for a
        // user.
        login("1");
        MainActivity main = hospitalTab();
        tapFirst(in(main, MainActivity.TAG_HOSPITAL, R.id.list));
        Activity detail = started();
        ((ViewGroup) detail.findViewById(R.id.toolbar_right)).getChildAt(0).performClick();
        StartTest.settle();
        // The stored collection is found by type hospital and must point at hospital 1, the first
        // list row.
        JsonObject kept = backend.store.find("collections", "type", "hospital");
        assertEquals("1", kept.get("target_id").getAsString());
        assertEquals("收藏成功", toast());
    }

    @Test
    public void projectListRowOpensTheProject() throws Exception {
        Activity detail = detail();
        ((ViewGroup) detail.findViewById(R.id.hospital_project_layout)).getChildAt(0).performClick();
        Activity projects = started();
        // a sub-category with no projects shows none of the others
        backend.store.find("projects", "p_id", "2").addProperty("cate_child_id", "6");
        tap(projects, R.id.toolbar_center);
        // Dropdown row 1 is the sub-category expected to show no projects, so 全切双眼皮 must vanish.
        // Picking row 0 afterwards brings back a list whose first row opens that project.
        tapRow((AdapterView<?>) projects.findViewById(R.id.dropdownList), 1);
        assertFalse(texts(projects).contains("全切双眼皮"));
        tap(projects, R.id.toolbar_center);
        tapRow((AdapterView<?>) projects.findViewById(R.id.dropdownList), 0);
        tapFirst(projects.findViewById(R.id.ptrList));
        Activity project = started();
        assertTrue(texts(project).contains("全切双眼皮"));
        // its list scrolls the project's views down to the hot projects
        ListView list = ((PullToRefreshListView) project.findViewById(R.id.listview)).getRefreshableView();
        // The list must be laid out before selecting a row can scroll it.
        assertTrue(list.getHeight() > 0);
        list.setSelection(list.getHeaderViewsCount());
        StartTest.settle();
        assertTrue(texts(project).contains("假体隆鼻"));
    }

    @Test
    public void doctorListRowOpensTheDoctorsProfile() throws Exception {
        Activity detail = detail();
        // The doctors entry is found by its text, which carries the count 2, and must be laid out
        // before it is tapped.
        assertTrue(shown(window(detail), "Doctors (2)").getHeight() > 0);
        tapText(detail, "Doctors (2)");
        Activity doctors = started();
        tapFirst(doctors.findViewById(R.id.ptrList));
        Activity profile = started();
        // The profile's title must be the doctor's name, and its text must list the project
        // checked above.
        assertEquals("朴院长", ((TextView) profile.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(texts(profile).contains("全切双眼皮"));
    }

    @Test
    public void threeHospitalCommentsStackAndAPullKeepsThree() throws Exception {
        // Two copies of comment 1, given ids 7 and 8, make three rows under the layout's title and
        // divider.
        for (String id : new String[]{"7", "8"}) {
            // deepCopy keeps the seeded row unchanged when he_id is overwritten on the copy.
            JsonObject c = backend.store.find("comments", "he_id", "1").deepCopy();
            c.addProperty("he_id", id);
            backend.store.table("comments").add(c);
        }
        Activity detail = detail();
        ViewGroup comments = (ViewGroup) detail.findViewById(R.id.hospital_detail_comment_list_layout);
        assertEquals(5, comments.getChildCount()); // the title and its divider, then the rows
        // The last row must have a width and sit below the one before it, so the rows stack rather
        // than overlap.
        assertTrue(comments.getChildAt(4).getWidth() > 0 && comments.getChildAt(4).getTop() > comments.getChildAt(3).getTop());
        ((PullToRefreshScrollView) detail.findViewById(R.id.detail_scrollview)).setRefreshing();
        // After a pull reloads the detail, the count stays at 5, so the comment rows are replaced,
        // not appended.
        StartTest.settle();
        assertEquals(5, comments.getChildCount());
    }

    @Test
    public void hospitalAndProjectCommentListsShowTheirComments() throws Exception {
        Activity detail = detail();
        tap(detail, R.id.hospital_detail_comment_more);
        assertTrue(texts(started()).contains("医生很耐心，效果满意"));

        // The project detail is started from the hospital detail screen through NavigationUtil.
        NavigationUtil.toHosptialProjectDetail(detail, "1");
        tap(started(), R.id.layout_project_comment);
        assertTrue(texts(started()).contains("双眼皮很自然"));
    }
}
