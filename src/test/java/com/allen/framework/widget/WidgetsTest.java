/*
 * Drives custom widgets directly: views are measured and laid out at fixed widths, then get
 * synthetic touches or clicks, and the tests check child positions, drawables and checked states.
 * FlowLayout and AutoSpaceLayout positions are worked out from the sizes and margins given here.
 * ClearableEditText is expected to show its right-hand drawable only with both focus and text.
 * SlideSwitch and SwitchButton are expected to toggle on click. One activity per test instance
 * serves as the context.
 */
package com.allen.framework.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.allen.framework.widget.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * Built when JUnit creates the test instance, so each test method gets its own activity that
     * has been set up.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();


    /**
     * The width is exact and the height unspecified, so the view picks its own height, and layout
     * then uses that measured height.
     */
    private static void layout(View v, int w) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, w, v.getMeasuredHeight());
    }

    @Test
    public void flowLayoutWrapsChildrenWithTheirMargins() {
        FlowLayout flow = new FlowLayout(activity, null);
        for (int w : new int[]{40, 40, 30, 50}) {
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(w, 20);
            lp.leftMargin = 5;
            lp.topMargin = 5;
            flow.addView(new View(activity), lp);
        }
        layout(flow, 100);
        // 45 + 45 fit in 100; the 30 wide child would end at 125, so it opens the second line.
        assertEquals(50, flow.getChildAt(1).getLeft());
        // The second line starts below the first line's 25 px (5 px margin plus 20 px height) and
        // adds its own 5 px top margin, giving top 30. Child 3 follows child 2's right edge at 35
        // with a 5 px margin, giving left 40. Two 25 px lines give a measured height of 50.
        assertEquals(5, flow.getChildAt(2).getLeft());
        assertEquals(30, flow.getChildAt(2).getTop());
        assertEquals(40, flow.getChildAt(3).getLeft());
        assertEquals(50, flow.getMeasuredHeight());
    }

    @Test
    public void autoSpaceLayoutSpreadsTheFreeWidthIntoEqualGaps() {
        AutoSpaceLayout row = new AutoSpaceLayout(activity, null);
        row.addView(new View(activity), new ViewGroup.LayoutParams(20, 10));
        row.addView(new View(activity), new ViewGroup.LayoutParams(20, 30));
        row.addView(new View(activity), new ViewGroup.LayoutParams(20, 10));
        layout(row, 140);
        // 80 px free, centre gravity: four gaps of 20.
        assertEquals(20, row.getChildAt(0).getLeft());
        // Each left is the previous child's right edge plus one 20 px gap: 20, then 20 + 20 + 20 =
        // 60, then 60 + 20 + 20 = 100.
        assertEquals(60, row.getChildAt(1).getLeft());
        assertEquals(100, row.getChildAt(2).getLeft());
        assertEquals(10, row.getChildAt(0).getTop());   // centred in the row's 30 px
    }

    @Test
    public void clearableEditTextShowsTheIconWithFocusedTextAndClearsOnItsTap() {
        LinearLayout root = new LinearLayout(activity);
        ClearableEditText edit = new ClearableEditText(activity, null);
        root.addView(edit, new LinearLayout.LayoutParams(300, 80));
        activity.setContentView(root);
        // Running the main looper lets layout give the edit text its 300 x 80 size, so x = 295
        // later falls at its right end and y = 40 at its middle.
        ShadowLooper.idleMainLooper();
        edit.setText("lip");
        // Index 2 of getCompoundDrawables is the right-hand drawable, in the order left, top,
        // right, bottom.
        assertNull(edit.getCompoundDrawables()[2]);   // not focused yet
        edit.requestFocus();
        assertNotNull(edit.getCompoundDrawables()[2]);

        tap(edit, 20);                                // on the text: kept
        assertEquals("lip", edit.getText().toString());
        tap(edit, 295);                               // on the icon
        assertEquals("", edit.getText().toString());
        // With the text cleared, the icon goes away even though the view still has focus.
        assertNull(edit.getCompoundDrawables()[2]);
    }

    @Test
    public void switchesFlipOnClickAndFollowSetState() {
        SlideSwitch slide = new SlideSwitch(activity, null);
        assertFalse(slide.isOpen());
        slide.performClick();
        assertTrue(slide.isOpen());
        slide.setState(false);
        assertFalse(slide.isOpen());

        SwitchButton button = new SwitchButton(activity, null);
        final List<Boolean> changes = new ArrayList<>();
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean isChecked) {
                changes.add(isChecked);
            }
        });
        button.performClick();
        // The button is already checked after the first click, so this call causes no listener
        // call and changes keeps only the two click results.
        button.setChecked(true);   // unchanged: no call
        button.performClick();
        assertFalse(button.isChecked());
        assertEquals("[true, false]", changes.toString());
    }

    /**
     * Sends a down and an up at one point, 10 ms apart, straight to onTouchEvent, which bypasses
     * the parent's touch dispatch.
     */
    private static void tap(View v, float x) {
        long t = SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 40, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 40, 0));
    }
}
