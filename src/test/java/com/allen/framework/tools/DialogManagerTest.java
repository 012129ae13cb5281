/*
 * Checks two dialog helpers under Robolectric: each test opens a dialog from a fresh activity,
 * gets it through ShadowDialog.getLatestDialog, clicks its buttons and reads the calls list to see
 * which listener methods ran, and in which order. The plain DialogManager's dialog is expected to
 * stay showing after both clicks until dismissDialog is called. The CustomDialogManager's dialog
 * shows a title and is expected to close on either button.
 */
package com.allen.framework.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableString;
import android.widget.TextView;

import com.allen.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {

    /**
     * Records "ok" and "cancel" in click order; JUnit builds a new test instance for each test
     * method, so the expected strings such as "[ok, cancel]" count only that test's clicks.
     */
    private final List<String> calls = new ArrayList<>();
    private final DialogManager.OkCancelDialogListener listener = new DialogManager.OkCancelDialogListener() {
        @Override
        public void onOk() {
            calls.add("ok");
        }

        @Override
        public void onCancel() {
            calls.add("cancel");
        }
    };

    /**
     * Reads the text of a child view by id; a dialog layout without such a view makes findViewById
     * return null and this line throw.
     */
    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void okCancelDialogReachesListenerAndStaysOpenUntilDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogManager manager = new DialogManager(activity);
        manager.showOkCancelDialog(new SpannableString("确定要取消订单吗？"), "确定", "取消", true, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定要取消订单吗？", text(dialog, R.id.message));
        assertEquals("确定", text(dialog, R.id.btn_ok));

        dialog.findViewById(R.id.btn_ok).performClick();
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertEquals("[ok, cancel]", calls.toString());
        // Neither button click closed the dialog; only the dismissDialog call below is expected
        // to.
        assertTrue(dialog.isShowing());

        manager.dismissDialog();
        // Runs the pending main-looper tasks before the check, so the assertion holds whether
        // dismissDialog hides the dialog at once or posts the work.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void customDialogShowsTitleAndClosesOnEitherButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomDialogManager manager = new CustomDialogManager(activity);
        manager.showOkCancelDialog("清空消息", new SpannableString("确认要清空消息列表吗？"), "确定", "取消", true, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("清空消息", text(dialog, R.id.title));
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());

        manager.showOkCancelDialog("退出登录", new SpannableString("确认退出登录？"), "确定", "取消", true, listener);
        // The second call builds a new dialog, so the latest one is fetched again; the first
        // dialog is already closed.
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        // The list holds the cancel click from the first dialog, then the ok click from the
        // second.
        assertEquals("[cancel, ok]", calls.toString());
    }
}
