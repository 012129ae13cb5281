/*
 * Builds a WheelView over a string adapter with five visible rows, lays it out 300 px wide, and
 * records each change the listener reports as "old>new". One test sets items directly, including
 * indexes outside the adapter. The other test drags with synthetic touches measured in row
 * heights. It expects one event per row passed, and no movement beyond the first item.
 */
package com.allen.framework.widget.wheel;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.allen.framework.widget.wheel.adapters.ArrayWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    /**
     * Filled by every wheel built in a test; JUnit's new instance per test method starts each test
     * with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    private WheelView wheel(String... items) {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication(), null);
        wheel.setViewAdapter(new ArrayWheelAdapter<>(RuntimeEnvironment.getApplication(), items));
        // Five visible rows make the measured height five rows tall, which the drag test divides
        // back into one row height.
        wheel.setVisibleItems(5);
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                events.add(oldValue + ">" + newValue);
            }
        });
        // Layout has to happen before any drag so that the wheel has a height and rows to scroll
        // by.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, 300, wheel.getMeasuredHeight());
        return wheel;
    }

    @Test
    public void setCurrentItemChangesWithinTheAdapterAndTellsListeners() {
        WheelView wheel = wheel("CN", "KR", "JP");
        wheel.setCurrentItem(2);
        wheel.setCurrentItem(2, true);  // same item: no event
        // 3 and -1 are outside 0..2 for three items; the wheel keeps item 2 and reports nothing,
        // so only 0>2 and 2>0 appear.
        wheel.setCurrentItem(3);        // past the end: ignored
        wheel.setCurrentItem(-1);
        wheel.setCurrentItem(0, true);
        assertEquals(0, wheel.getCurrentItem());
        assertEquals("[0>2, 2>0]", events.toString());
    }

    @Test
    public void draggingByRowHeightsMovesTheCurrentItemAndStopsAtTheEnds() {
        WheelView wheel = wheel("a", "b", "c", "d");
        // Taking the row height from the measured height keeps the drag distances right whatever
        // text size the adapter uses.
        float row = wheel.getMeasuredHeight() / 5f;
        // Moving up 2.2 rows passes two rows, giving 0>1 then 1>2; the extra 0.2 row is expected
        // not to reach a third item.
        drag(wheel, 500, 500 - 2.2f * row);   // up two rows: later items
        assertEquals(2, wheel.getCurrentItem());
        // Nine rows down from item 2 would pass the start; the wheel reports 2>1 and 1>0 and then
        // stays at 0.
        drag(wheel, 100, 100 + 9 * row);      // far down: stops at the first item
        assertEquals(0, wheel.getCurrentItem());
        assertEquals("[0>1, 1>2, 2>1, 1>0]", events.toString());
    }

    /**
     * Down, one move carrying the whole distance, then up, 10 ms apart at x = 10, sent straight to
     * onTouchEvent.
     */
    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, toY, 0));
    }
}
