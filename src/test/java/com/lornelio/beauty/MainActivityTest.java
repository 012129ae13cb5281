/*
 * Robolectric tests check how MainActivity swaps its tab and overlay fragments, each tagged in its
 * fragment manager. Each test starts a fresh BackendServer on a free port and points HttpUtils at
 * it through a system property. It then builds and settles the activity. tearDown destroys the
 * activity, then clears the property and stops the server. shown(tag) returns a fragment only when
 * it is added and not hidden, so null covers both hidden and absent; tests use findFragmentByTag
 * to tell these apart. Events sent through CoreManager.notifyClients reach the activity without
 * any tap on another screen.
 */
package com.lornelio.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.allen.framework.base.CoreManager;
import com.allen.framework.xutils.HttpUtils;
import com.lornelio.beauty.home.HomeFragment;
import com.lornelio.beauty.hospital.HospitalFragment;
import com.lornelio.beauty.hospital.HospitalSearchFragment;
import com.lornelio.beauty.hospital.HospitalSortFrament;
import com.lornelio.beauty.profile.UserFragment;
import com.lornelio.beauty.purchase.PurchaseFragment;
import com.lornelio.beauty.purchase.sort.AreaSortFragment;
import com.lornelio.beauty.service.home.IHomeClient;
import com.lornelio.beauty.service.hospital.IHospitalSearchClient;
import com.lornelio.beauty.service.hospital.IHospitalSortClient;
import com.lornelio.beauty.service.purchase.IPurchaseClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private BackendServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port, which baseUrl() then carries.
        server = BackendServer.start(0);
        // The property is set before the activity is built, so its first requests already go to
        // this server.
        System.setProperty(HttpUtils.BACKEND_PROPERTY, server.baseUrl());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        StartTest.settle();
    }

    @After
    public void tearDown() {
        // The activity is destroyed while the server still runs; the property and server are
        // cleared only after.
        controller.destroy();
        System.clearProperty(HttpUtils.BACKEND_PROPERTY);
        server.stop();
    }

    private Fragment shown(String tag) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isAdded() && !f.isHidden() ? f : null;
    }

    @Test
    public void tabsSwitchAndKeepTheirFragments() throws Exception {
        Fragment home = shown(MainActivity.TAG_HOME);
        assertTrue(home instanceof HomeFragment);
        main.findViewById(R.id.rb_hospital).performClick();
        StartTest.settle();
        assertTrue(shown(MainActivity.TAG_HOSPITAL) instanceof HospitalFragment);
        assertNull(shown(MainActivity.TAG_HOME));
        main.findViewById(R.id.rb_buy).performClick();
        // The purchase tab is left at once for the profile tab, so one settle follows both clicks.
        main.findViewById(R.id.rb_my).performClick();
        StartTest.settle();
        assertNull(shown(MainActivity.TAG_PURCHASE));
        assertTrue(shown(MainActivity.TAG_PROFILE) instanceof UserFragment);
        // The purchase fragment is hidden, not removed, so it is still found by its tag.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_PURCHASE) instanceof PurchaseFragment);
        main.findViewById(R.id.rb_home).performClick();
        // Idling the main looper runs the pending switch. The very same home fragment object comes
        // back, so tabs keep their fragments.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home, shown(MainActivity.TAG_HOME));

        // a home category opens the hospital tab
        CoreManager.notifyClients(IHomeClient.class, "toHospital", "1", "cate");
        StartTest.settle();
        assertTrue(shown(MainActivity.TAG_HOSPITAL) instanceof HospitalFragment);
    }

    @Test
    public void coreEventsShowAndHideOverlays() throws Exception {
        // The show and hide events for the hospital sort panel carry the same arguments, 1 and
        // all.
        CoreManager.notifyClients(IHospitalSortClient.class, "onShowSortList", 1, "all");
        StartTest.settle();
        assertTrue(shown(MainActivity.TAG_HOSPITAL_SORT) instanceof HospitalSortFrament);
        CoreManager.notifyClients(IHospitalSortClient.class, "onHideSortList", 1, "all");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown(MainActivity.TAG_HOSPITAL_SORT));

        CoreManager.notifyClients(IPurchaseClient.class, "onShowAreaSortList", 0);
        StartTest.settle();
        assertTrue(shown(MainActivity.TAG_PURCHASE_SORT_AREA) instanceof AreaSortFragment);
        // Closing the area panel passes 0, 1 and item, and the panel must then be hidden.
        CoreManager.notifyClients(IPurchaseClient.class, "onCloseAreaSortList", 0, "1", "item");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown(MainActivity.TAG_PURCHASE_SORT_AREA));
    }

    @Test
    public void backClosesAnOpenSearchPanelFirst() throws Exception {
        CoreManager.notifyClients(IHospitalSearchClient.class, "onOpenSearchView");
        StartTest.settle();
        assertTrue(shown(MainActivity.TAG_HOSPITAL_SEARCH) instanceof HospitalSearchFragment);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // onKeyDown must return true, meaning the back press is taken by closing the search panel,
        // so the activity does not finish.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown(MainActivity.TAG_HOSPITAL_SEARCH));
        assertFalse(main.isFinishing());
        // The search panel is hidden but still kept in the fragment manager.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_HOSPITAL_SEARCH));
    }
}
