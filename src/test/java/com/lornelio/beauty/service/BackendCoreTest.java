package com.lornelio.beauty.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.allen.framework.base.CoreManager;
import com.allen.framework.xutils.HttpUtils;
import com.lornelio.beauty.ScreenTest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Runs a core against the backend stand-in: starts it on a free port, points the backend setting
 * at it, and registers the test itself as the core client (its @CoreEvent handlers record what
 * the core notifies).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendCoreTest {
    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        ScreenTest.forgetScreens();
        backend = BackendServer.start(0);
        System.setProperty(HttpUtils.BACKEND_PROPERTY, backend.baseUrl());
        CoreManager.addClient(this);
    }

    @After
    public void stopBackend() {
        CoreManager.removeClient(this);
        System.clearProperty(HttpUtils.BACKEND_PROPERTY);
        backend.stop();
    }

    /** Idles the main looper, where HttpUtils reports, until done holds (at most 10 s). */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
