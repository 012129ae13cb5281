/*
 * Checks SliderLayout's auto-cycle and its page transformers. A 4000 ms duration advances one
 * slide per 4000 ms of main-looper time, wrapping from the last slide to the first, and the
 * indicator's dots follow the selected page. Stopping auto-cycle freezes the pager, and removing
 * all slides clears the dots. Each transformer first resets a page's properties, then applies its
 * own effect.
 */
package com.allen.framework.slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allen.framework.R;
import com.allen.framework.slider.Indicators.PagerIndicator;
import com.allen.framework.slider.SliderTypes.BaseSliderView;
import com.allen.framework.slider.Transformers.RotateUpTransformer;
import com.allen.framework.slider.Transformers.ZoomInTransformer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

@RunWith(RobolectricTestRunner.class)
public class SliderLayoutTest {

    /**
     * A fresh Activity per test instance hosts the slider and the slide views.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * An anonymous slide whose view is just a TextView showing its name, so no image loading is
     * involved.
     */
    private BaseSliderView slide(final String name) {
        return new BaseSliderView(activity) {
            @Override
            public View getView() {
                TextView v = new TextView(activity);
                v.setText(name);
                return v;
            }
        };
    }

    /**
     * Each indicator child is an ImageView dot, one per slide.
     */
    private static ImageView dot(PagerIndicator indicator, int i) {
        return (ImageView) indicator.getChildAt(i);
    }

    @Test
    public void autoCycleWalksTheSlidesWithTheIndicatorUntilStopped() {
        SliderLayout slider = new SliderLayout(activity, null);
        activity.setContentView(slider);
        slider.setDuration(4000);
        for (String s : new String[]{"a", "b", "c"}) {
            slider.addSlider(slide(s));
        }
        ViewPager pager = (ViewPager) slider.findViewById(R.id.daimajia_slider_viewpager);
        PagerIndicator indicator = slider.getPagerIndicator();
        assertEquals(3, indicator.getChildCount());
        // The selected dot has its own drawable, while every unselected dot shares one drawable
        // instance.
        assertNotSame(dot(indicator, 0).getDrawable(), dot(indicator, 1).getDrawable());
        assertSame(dot(indicator, 1).getDrawable(), dot(indicator, 2).getDrawable());

        // Advancing one duration moves the pager to slide 1, and the selected drawable moves to
        // dot 1.
        ShadowLooper.idleMainLooper(4000, MILLISECONDS);
        assertEquals(1, pager.getCurrentItem());
        assertNotSame(dot(indicator, 1).getDrawable(), dot(indicator, 0).getDrawable());
        assertSame(dot(indicator, 0).getDrawable(), dot(indicator, 2).getDrawable());
        ShadowLooper.idleMainLooper(4000, MILLISECONDS);
        assertEquals(2, pager.getCurrentItem());
        ShadowLooper.idleMainLooper(4000, MILLISECONDS);
        assertEquals(0, pager.getCurrentItem());   // from the last slide back to the first

        slider.stopAutoCycle();
        // Two full durations pass with no page change, so the cycle has truly stopped.
        ShadowLooper.idleMainLooper(8000, MILLISECONDS);
        assertEquals(0, pager.getCurrentItem());

        slider.getPagerIndicator().setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        assertEquals(View.INVISIBLE, indicator.getVisibility());
        slider.removeAllSliders();
        // Removing the slides also removes their dots.
        assertEquals(0, indicator.getChildCount());
    }

    @Test
    public void transformersResetPagesThenApplyTheirEffect() {
        View page = new View(activity);
        // The 200-pixel width is what the transformers scale their offsets by.
        page.layout(0, 0, 200, 100);
        // ZoomIn keeps pages stacked (no paging): half a page right is shifted back and half size.
        new ZoomInTransformer().transformPage(page, 0.5f);
        // −0.5 x 200 = −100 pulls the page back onto the stacked position.
        assertEquals(-100f, page.getTranslationX(), 0.01);
        assertEquals(0.5f, page.getScaleX(), 0.01);
        // RotateUp pages normally; the scale left by ZoomIn is reset.
        new RotateUpTransformer().transformPage(page, 1f);
        assertEquals(0f, page.getTranslationX(), 0.01);
        assertEquals(1f, page.getScaleX(), 0.01);
        // At position 1 RotateUp rotates the page by −15 degrees.
        assertEquals(-15f, page.getRotation(), 0.01);
        assertEquals(0f, page.getAlpha(), 0.01);   // a whole page away: hidden
    }
}
