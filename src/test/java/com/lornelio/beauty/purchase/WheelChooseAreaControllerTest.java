/*
 * Checks the area picker: WheelChooseAreaController fills its popup wheels from the bundled region
 * data and, on confirm, passes the chosen RegionModel path to the OK listener and dismisses the
 * popup. The listener here collects each region's code so a pick can be compared as one list
 * string.
 */
package com.lornelio.beauty.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.allen.framework.widget.wheel.WheelView;
import com.lornelio.beauty.R;
import com.lornelio.beauty.service.wheel.model.RegionModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelChooseAreaControllerTest {

    @Test
    public void wheelsCascadeFromTheBundledRegionsAndConfirmGivesThePath() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelChooseAreaController controller = new WheelChooseAreaController(activity);
        final List<String> picked = new ArrayList<>();
        controller.setOkClick(new WheelChooseAreaController.OkClickListener() {
            @Override
            public void onOKClick(View view, List<RegionModel> data) {
                for (RegionModel r : data) {
                    picked.add(r.code);
                }
            }
        });
        // Showing the popup on the decor view builds the content whose buttons are clicked below.
        controller.show(activity.getWindow().getDecorView());
        View content = controller.mPopwindow.getContentView();

        content.findViewById(R.id.btn_confirm).performClick();
        // With no wheel moved, each wheel stands at its first entry: four codes, one per level,
        // country first.
        assertEquals("[1, 11, 3, 31]", picked.toString());
        assertFalse(controller.mPopwindow.isShowing());

        // another country resets the wheels below it to that country's first entries
        ((WheelView) content.findViewById(R.id.id_country)).setCurrentItem(1);
        picked.clear();
        // The content view still answers clicks after dismissal, so confirm works again without
        // reshowing.
        content.findViewById(R.id.btn_confirm).performClick();
        // Country index 1 gives code 2, and the lower wheels restart at that country's first
        // entries, 21, 1 and 11.
        assertEquals("[2, 21, 1, 11]", picked.toString());
    }
}
