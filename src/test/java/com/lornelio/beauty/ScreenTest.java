package com.lornelio.beauty;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.allen.framework.base.CoreManager;
import com.allen.framework.xutils.HttpUtils;
import com.google.gson.JsonObject;
import com.lornelio.beauty.service.account.AccountCore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/**
 * Runs screens as the app reaches them against a fresh backend stand-in: a tap or a NavigationUtil
 * call starts an activity, started() creates it and lets its requests answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    protected BackendServer backend;

    @Before
    public void startBackend() throws IOException {
        backend = BackendServer.start(0);
        System.setProperty(HttpUtils.BACKEND_PROPERTY, backend.baseUrl());
        CoreManager.getCore(AccountCore.class).logout(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() throws ReflectiveOperationException {
        forgetScreens();
        System.clearProperty(HttpUtils.BACKEND_PROPERTY);
        backend.stop();
    }

    /** Unregisters the screens that tests left open, so that they hear no later test's answers. */
    public static void forgetScreens() throws ReflectiveOperationException {
        Field clients = CoreManager.class.getDeclaredField("coreEventMethods");
        clients.setAccessible(true);
        for (Object client : new ArrayList<>(((Map<?, ?>) clients.get(null)).keySet())) {
            if (client instanceof Activity || client instanceof Fragment) {
                CoreManager.removeClient(client);
            }
        }
    }

    /** Logs in as a seeded user (1 is a plain user, 2 and 3 are buyers; password "secret" + id). */
    protected static void login(String userId) throws InterruptedException {
        AccountCore core = CoreManager.getCore(AccountCore.class);
        core.login("1380000000" + userId, "secret" + userId);
        StartTest.settle();
        assertNotNull(core.getUserInfo());
    }

    /** Creates the activity that was started last and lets its screen load. */
    protected static Activity started() throws InterruptedException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        StartTest.settle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The fragment a ContainerActivity shows. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T fragment(Activity activity) {
        return (T) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.root_container);
    }

    /** Taps a list's row, as a user does. */
    protected static void tapRow(AdapterView<?> list, int position) throws InterruptedException {
        list.performItemClick(list.getChildCount() > 0 ? list.getChildAt(0) : list, position, position);
        StartTest.settle();
    }

    protected static void tap(Activity activity, int id) throws InterruptedException {
        tap(window(activity), id);
    }

    protected static void tap(View root, int id) throws InterruptedException {
        click(root.findViewById(id));
    }

    protected static void click(View view) throws InterruptedException {
        view.performClick();
        StartTest.settle();
    }

    /** Touches the middle of a view with a finger, through its window, as a user does. */
    protected static void touch(View view) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        StartTest.settle();
    }

    protected static View window(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The main screen with its me tab open. */
    protected static MainActivity me() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.rb_my);
        return main;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The first shown view with this text, or with it as one of its lines. */
    protected static View shown(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("not shown: " + text);
        }
        return found;
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && Arrays.asList(((TextView) v).getText().toString().split("\n")).contains(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static void tapText(Activity activity, String text) throws InterruptedException {
        tapText(window(activity), text);
    }

    /** Taps a text, as a user does: the touch reaches the clickable view around it, or its list row. */
    protected static void tapText(View root, String text) throws InterruptedException {
        View v = shown(root, text);
        while (!v.isClickable() && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.isClickable()) {
            click(v);
        } else {
            tapRow(v);
        }
    }

    /** The list row that shows this text. */
    protected static View row(View root, String text) {
        View v = shown(root, text);
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps the list row that shows this text, as a user does. */
    protected static void tapRow(View root, String text) throws InterruptedException {
        tapRow(row(root, text));
    }

    private static void tapRow(View row) throws InterruptedException {
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        StartTest.settle();
    }

    /** Confirms the dialog just shown. */
    protected static void ok() throws InterruptedException {
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
    }

    /** The row last added to a table of the backend's store. */
    protected JsonObject last(String table) {
        List<JsonObject> rows = backend.store.table(table);
        return rows.get(rows.size() - 1);
    }

    /** The text of the last in-screen message (BaseFragment.toast's own view). */
    protected static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString().trim();
    }

    /** The texts a screen shows, one a line. */
    protected static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        StartTest.collectTexts(window(activity), out);
        return out.toString();
    }
}
