/*
 * Covers three single-step jobs on real screens: a hospital list row opening its hospital, the
 * buyer registration form refusing a missing phone number, and the hospital share sheet producing
 * a send intent. Each test builds its own starting activity and reads the result from the intent
 * started next or from the latest toast.
 */
package com.lornelio.beauty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornelio.beauty.account.LoginActivity;
import com.lornelio.beauty.service.hospital.model.HospitalModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Jobs a user does on the screens: a list row opens its item, an input check shows its message, share. */
public class ScreensTest extends ScreenTest {
    @Test
    public void hospitalListFirstRowOpensThatHospital() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_hospital).performClick();
        StartTest.settle();
        ListView list = ((PullToRefreshListView) main.getSupportFragmentManager()
                .findFragmentByTag(MainActivity.TAG_HOSPITAL).getView().findViewById(R.id.list)).getRefreshableView();
        // Header views come first in a ListView, so the first data row's position equals the
        // header count.
        int row = list.getHeaderViewsCount();
        HospitalModel.ContentEntity.ListEntity first = (HospitalModel.ContentEntity.ListEntity) list.getItemAtPosition(row);
        // getChildAt uses the same index because the list is still scrolled to its top, where
        // visible child index and position agree.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        // The hospital screen must receive the tapped row's hs_id as its "id" extra.
        assertEquals(first.hs_id, shadowOf(main).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void buyerRegistrationWithoutPhoneSaysSo() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_regist_buyer).performClick();
        // Pressing OK with every field empty must stop at the phone check.
        started().findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入手机号码", toast());
    }

    @Test
    public void hospitalShareReachesTheShareSheet() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationUtil.toHospitalDetail(main, "1");
        Activity detail = started();
        detail.findViewById(R.id.toolbar_right).performClick();
        // The share sheet is a PopupWindow, so it is read from the application's latest popup, not
        // from the dialogs.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sheet.getContentView().findViewById(R.id.btn_share_friendgroup).performClick();
        // A share chooser wraps the real send intent in EXTRA_INTENT, so it is unwrapped here
        // before its subject is checked.
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("首尔明眸整形医院", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
