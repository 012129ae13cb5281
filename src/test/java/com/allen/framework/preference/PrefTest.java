/*
 * Checks the two preference stores. CommonPref is a single instance backed by the
 * SharedPreferences file COMMONREF_NAME, whose values are visible both through the wrapper and
 * through the file. AccountPref keeps one file per uid and one live instance at a time, making a
 * new instance whenever the uid changes.
 */
package com.allen.framework.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefTest {

    @Test
    public void commonPrefPersistsInItsFile() {
        Context ctx = RuntimeEnvironment.getApplication();
        CommonPref pref = CommonPref.instance(ctx);
        assertSame(pref, CommonPref.instance(ctx));
        pref.put("token", "abc");
        pref.putBoolean("first", false);
        // Read straight from SharedPreferences, to show put writes to the file named
        // COMMONREF_NAME.
        assertEquals("abc", ctx.getSharedPreferences(CommonPref.COMMONREF_NAME, Context.MODE_PRIVATE).getString("token", null));
        assertEquals("abc", pref.getString("token"));
        assertFalse(pref.getBoolean("first", true));
        pref.remove("token");
        assertNull(pref.get("token"));
    }

    @Test
    public void accountPrefKeepsOneFilePerUidAndSwapsInstance() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The same uid twice returns the same instance.
        AccountPref a = AccountPref.instance(ctx, 1);
        assertSame(a, AccountPref.instance(ctx, 1));
        a.put("cart", "x");

        AccountPref b = AccountPref.instance(ctx, 2);
        assertNotSame(a, b);
        assertNull(b.get("cart"));
        // uid 1's data sits in a file named "1", apart from uid 2's file.
        assertEquals("x", ctx.getSharedPreferences("1", Context.MODE_PRIVATE).getString("cart", null));

        // Going back to uid 1 builds a third instance rather than reusing a, yet reads the saved
        // value from file "1".
        AccountPref again = AccountPref.instance(ctx, 1);
        assertTrue(again != a && again != b);
        assertEquals("x", again.get("cart"));
    }
}
