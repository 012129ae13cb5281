package com.lornelio.beauty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.pay.PayUtils;
import com.allen.framework.base.CoreManager;
import com.allen.framework.xutils.HttpUtils;
import com.lornelio.beauty.service.account.AccountCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** Screens that show the state the backend stand-in holds, logged in as user 1. */
@RunWith(RobolectricTestRunner.class)
public class StandInAnswersTest {
    private BackendServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        System.setProperty(HttpUtils.BACKEND_PROPERTY, server.baseUrl());
        CoreManager.getCore(AccountCore.class).login("13800000001", "secret1");
        StartTest.settle();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        CoreManager.getCore(AccountCore.class).logout(RuntimeEnvironment.getApplication());
        System.clearProperty(HttpUtils.BACKEND_PROPERTY);
        server.stop();
    }

    /** The screen the host's NavigationUtil call started, loaded. */
    private Activity opened() throws InterruptedException {
        Activity a = Robolectric.buildActivity(ContainerActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        StartTest.settle();
        return a;
    }

    @Test
    public void aCollectedHospitalOpensAsCollected() throws Exception {
        NavigationUtil.toHospitalDetail(host, "1");
        ((ToolBar) opened().findViewById(R.id.toolbar)).rightItems.get(0).performClick();
        StartTest.settle();
        NavigationUtil.toHospitalDetail(host, "1");
        ImageView collect = (ImageView) ((ToolBar) opened().findViewById(R.id.toolbar)).rightItems.get(0);
        assertEquals(R.mipmap.icon_collect_check, shadowOf(collect.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aPaidOrderShowsPaidInTheOrderList() throws Exception {
        NavigationUtil.toOrderDetailFragment(host, "4", 1);
        opened().findViewById(R.id.btn_pay).performClick();
        PayUtils.answerNext("9000");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        StartTest.settle();
        NavigationUtil.toOrderFragment(host);
        TextView status = (TextView) opened().findViewById(R.id.tv_order_statu);
        assertEquals(host.getString(R.string.order_status2), status.getText().toString());
    }
}
