/*
 * Runs the launch flow from the splash through the guide pages to the main screen's tabs and the
 * login screen against a BackendServer started once for the class. Each screen is snapshotted by
 * record() into target/start as a 480×800 PNG plus a text dump. Class setup starts the server and
 * points HttpUtils' backend property at it, and teardown clears the property before stopping the
 * server. settle() is static and package-visible, and the other screen tests here call it to wait
 * on backend answers.
 */
package com.lornelio.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allen.framework.base.CoreManager;
import com.allen.framework.preference.CommonPref;
import com.allen.framework.xutils.HttpUtils;
import com.lornelio.beauty.account.LoginActivity;
import com.lornelio.beauty.service.account.AccountCore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/**
 * The start: with the backend stand-in running, the launcher activity's splash leads to the guide
 * on the first launch and straight to the main screen on the next. start() is also the README's
 * start command: it writes a screenshot and the visible texts of each screen under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    private static BackendServer server;
    /**
     * Relative to the working directory; startBackend creates it so record never writes into a
     * missing folder.
     */
    private static final File OUT = new File("target/start");

    @BeforeClass
    public static void startBackend() throws IOException {
        // Port 0 lets the server take any free port, and baseUrl() then gives the address
        // HttpUtils must use.
        server = BackendServer.start(0);
        System.setProperty(HttpUtils.BACKEND_PROPERTY, server.baseUrl());
        OUT.mkdirs();
    }

    @AfterClass
    public static void stopBackend() {
        // Cleared before the server stops, so HttpUtils goes back to URLs as written for whatever
        // runs later in the same JVM.
        System.clearProperty(HttpUtils.BACKEND_PROPERTY);
        server.stop();
    }

    @Test
    public void start() throws Exception {
        // a first launch, logged out
        CommonPref.instance(RuntimeEnvironment.getApplication()).remove("key-guide");
        // Removing the guide key and logging out make this a first, logged-out launch whatever
        // earlier tests left in preferences.
        CoreManager.getCore(AccountCore.class).logout(RuntimeEnvironment.getApplication());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        record(welcome, "1-welcome");
        // Advancing the paused main looper by 3 s runs the splash's delayed hand-over without any
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(GuidActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself as it starts the guide.
        assertTrue(welcome.isFinishing());

        // The guide is built from the very intent the splash sent, so any extras on it reach the
        // guide.
        Activity guide = Robolectric.buildActivity(GuidActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        for (int i = 0; i < 3; i++) {
            // Switching without smooth scroll leaves no animation pending, and idle() lets the
            // pager lay out the page before it is recorded as 2-guide1 to 2-guide3.
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            record(guide, "2-guide" + (i + 1));
        }
        guide.findViewById(R.id.enter).performClick();
        next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Clicked in this order, so files 3-main-tab1 to 3-main-tab4 follow it.
        int[] tabs = {R.id.rb_home, R.id.rb_hospital, R.id.rb_buy, R.id.rb_my};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // A tab may load from the backend, so the answers are settled before the snapshot.
            settle();
            record(main, "3-main-tab" + (i + 1));
        }
        // logged out, the "me" tab opens the login screen
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        record(Robolectric.buildActivity(LoginActivity.class, next).setup().get(), "4-login");
    }

    @Test
    public void nextLaunchGoesStraightToMain() {
        // A first launch run to its end, so the launch below is a later one whatever state the
        // test began with.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);

        Activity second = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // At 2 s the second splash has not finished yet; one more second and it has started
        // MainActivity directly, skipping the guide.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertFalse(second.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    /** Lets the backend's answers arrive and their callbacks run on the main thread. */
    static void settle() throws InterruptedException {
        // 20 rounds of 50 ms real sleep for the HTTP threads and 100 ms of main-looper time for
        // the callbacks they post: about 1 s real and 2 s of looper time in all.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Writes a PNG of the activity's window and the texts it shows. */
    static void record(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Exact 480×800 measure and layout give every snapshot the same size, and the class's
        // NATIVE graphics mode makes draw() render real pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(new File(OUT, name + ".png"))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        Files.write(new File(OUT, name + ".txt").toPath(), texts.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void collectTexts(View view, StringBuilder out) {
        // isShown() is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels and typed text are included,
        // while empty texts add no blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            // Children are walked depth first in index order, so lines follow the view tree rather
            // than screen position.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
