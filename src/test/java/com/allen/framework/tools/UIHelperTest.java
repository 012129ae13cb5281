/*
 * Checks UIHelper's expand and collapse on a view inside an activity's content. Expand is expected
 * to make a gone view visible at once and to leave its height at WRAP_CONTENT once a second of
 * main-looper time has passed. Collapse is expected to keep the view visible until that time has
 * run and only then set it to gone.
 */
package com.allen.framework.tools;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UIHelperTest {

    @Test
    public void expandAndCollapseLeaveVisibilityAsTheToggleState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        TextView hint = new TextView(activity);
        hint.setText("hint");
        hint.setVisibility(View.GONE);
        root.addView(hint, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Attaching the hint to the activity's content gives it a parent and a window, as a view
        // on screen has, before the helpers run on it.
        activity.setContentView(root);

        UIHelper.expand(hint, activity);
        assertEquals(View.VISIBLE, hint.getVisibility());
        // Advancing the main looper by one second lets the animation run to its end. The check
        // then shows the height set back to WRAP_CONTENT rather than left at a fixed pixel value.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, hint.getLayoutParams().height);

        UIHelper.collapse(hint);
        // Right after collapse starts, the view is still visible; only the end of the animation
        // hides it.
        assertEquals(View.VISIBLE, hint.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, hint.getVisibility());
    }
}
