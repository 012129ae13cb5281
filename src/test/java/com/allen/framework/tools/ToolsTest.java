/*
 * Exercises static helpers with fixed inputs. The cases cover string-to-number parsing that falls
 * back to zero on null, empty or malformed text, and time formatting from milliseconds under a
 * pinned time zone. They also cover dp-to-pixel conversion under a device qualifier, emptiness and
 * length checks that accept null, and JSON array parsing into a small test class. The only shared
 * state is the default time zone, which timeFormatsTakeMillis sets and restores in a finally
 * block.
 */
package com.allen.framework.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /**
     * Target type for parseJsonList; field a matches the JSON key "a". It is static, so instances
     * can be made without an enclosing ToolsTest.
     */
    static class Item {
        int a;
    }

    @Test
    public void safeParsingFallsBackToZero() {
        assertEquals(1452441600L, StringUtils.safeParseLong("1452441600"));
        assertEquals(0L, StringUtils.safeParseLong(null));
        assertEquals(0L, StringUtils.safeParseLong(""));
        // "1.5" is not a valid long, so the result is the fallback 0 rather than a truncated 1.
        assertEquals(0L, StringUtils.safeParseLong("1.5"));
        assertEquals(4.5f, StringUtils.safeParseFloat("4.5"), 0f);
        assertEquals(0f, StringUtils.safeParseFloat(null), 0f);
        assertEquals(0f, StringUtils.safeParseFloat("five"), 0f);
    }

    @Test
    public void timeFormatsTakeMillis() {
        TimeZone old = TimeZone.getDefault();
        // The expected strings depend on the default time zone; pinning GMT+8 makes them the same
        // on any machine, and the finally block puts the old zone back for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        try {
            // a server time in seconds, scaled as the screens do
            long millis = StringUtils.safeParseLong("1452441600") * 1000;
            // The seconds value is multiplied by 1000 because every formatter here takes
            // milliseconds.
            assertEquals("2016-01-11 00:00", TimeUtils.getTimeStringFromMillis(millis));
            assertEquals("2016-01-11", TimeUtils.getFormatTimeString(millis, "year-mon-day"));
            assertEquals("01/11", TimeUtils.getFormatTimeString(millis, "mon/day"));
        } finally {
            TimeZone.setDefault(old);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void dpConvertsByDensity() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The xhdpi qualifier means a density of 2: 10 dp gives 20 px, 0.5 dp gives 1 px, and a
        // 360 dp wide screen is 720 px wide.
        assertEquals(20f, ResolutionUtils.convertDpToPixel(10, ctx), 0.001f);
        assertEquals(1f, ResolutionUtils.convertDpToPixel(0.5f, ctx), 0.001f);
        assertEquals(720, ResolutionUtils.getScreenWidth(ctx));
    }

    @Test
    public void fpTreatsNullAsEmpty() {
        assertTrue(FP.empty((String) null));
        assertTrue(FP.empty(""));
        assertFalse(FP.empty("a"));
        assertTrue(FP.empty((List<?>) null));
        assertTrue(FP.empty(new ArrayList<String>()));
        assertFalse(FP.empty(Collections.singletonList(1)));
        assertTrue(FP.empty(new Object[0]));
        assertEquals(0, FP.length(null));
        assertEquals(3, FP.length("abc"));
    }

    @Test
    public void jsonListParsing() {
        List<Item> items = JsonParser.parseJsonList("[{\"a\":1},{\"a\":2}]", Item.class);
        assertEquals(2, items.size());
        assertEquals(2, items.get(1).a);
        assertTrue(JsonParser.parseJsonList(null, Item.class).isEmpty());
        // Null input and a JSON object instead of an array both give an empty list rather than an
        // exception.
        assertTrue(JsonParser.parseJsonList("{\"a\":1}", Item.class).isEmpty());
    }
}
