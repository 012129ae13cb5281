package com.lornelio.beauty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allen.framework.xutils.HttpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornelio.beauty.account.LoginActivity;
import com.lornelio.beauty.service.hospital.model.HospitalModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Jobs a user does on the screens: a list row opens its item, an input check shows its message, share. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        System.setProperty(HttpUtils.BACKEND_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(HttpUtils.BACKEND_PROPERTY);
        server.stop();
    }

    /** Opens the activity that the given one started last, once its data has come in. */
    private static Activity next(Activity from) throws InterruptedException {
        Intent next = shadowOf(from).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(ContainerActivity.class, next).setup().get();
        StartTest.settle();
        return activity;
    }

    @Test
    public void hospitalListFirstRowOpensThatHospital() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_hospital).performClick();
        StartTest.settle();
        ListView list = ((PullToRefreshListView) main.getSupportFragmentManager()
                .findFragmentByTag(MainActivity.TAG_HOSPITAL).getView().findViewById(R.id.list)).getRefreshableView();
        int row = list.getHeaderViewsCount();
        HospitalModel.ContentEntity.ListEntity first = (HospitalModel.ContentEntity.ListEntity) list.getItemAtPosition(row);
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        assertEquals(first.hs_id, shadowOf(main).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void buyerRegistrationWithoutPhoneSaysSo() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_regist_buyer).performClick();
        next(login).findViewById(R.id.btn_ok).performClick();
        TextView message = (TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("请输入手机号码", message.getText().toString().trim());
    }

    @Test
    public void hospitalShareReachesTheShareSheet() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationUtil.toHospitalDetail(main, "1");
        Activity detail = next(main);
        detail.findViewById(R.id.toolbar_right).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sheet.getContentView().findViewById(R.id.btn_share_friendgroup).performClick();
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("首尔明眸整形医院", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
