/*
 * Checks both blur paths on a bitmap with a hard black-to-white edge. The native blur must soften
 * the edge in place yet leave pixels far from it unchanged and opaque. JavaBlurUtil.doBlur must
 * put a shrunk, blurred copy on the view's background and leave the source bitmap untouched.
 */
package com.allen.framework.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurTest {

    /** Left half black, right half white. */
    private static Bitmap halves(int w, int h) {
        // For w = 40, columns 0 to 19 are black and 20 to 39 are white.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                b.setPixel(x, y, x < w / 2 ? Color.BLACK : Color.WHITE);
            }
        }
        return b;
    }

    @Test
    public void nativeBlurSoftensTheEdgeInPlaceAndLeavesFlatAreas() {
        Bitmap b = halves(40, 10);
        NativeBlurProcess.blur(b, 3f, false);
        // Column 20 is the first white column; after blurring, its red channel lies strictly
        // between 0 and 255.
        int edge = Color.red(b.getPixel(20, 5));
        assertNotEquals(0, edge);
        assertNotEquals(255, edge);
        // Columns 0 and 39 sit further from the edge than the radius of 3, so they keep their
        // exact colours.
        assertEquals(Color.BLACK, b.getPixel(0, 5));
        assertEquals(Color.WHITE, b.getPixel(39, 5));
        assertEquals(255, Color.alpha(b.getPixel(20, 5)));
    }

    @Test
    public void doBlurSetsAScaledBlurredCopyAsBackgroundAndKeepsTheSource() {
        Bitmap src = halves(80, 16);
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        JavaBlurUtil.doBlur(src, view, 2, 4);
        Bitmap shown = ((BitmapDrawable) view.getBackground()).getBitmap();
        // 80 x 16 becomes 20 x 4, a quarter on each side.
        assertEquals(20, shown.getWidth());
        assertEquals(4, shown.getHeight());
        int edge = Color.red(shown.getPixel(10, 2));
        assertNotEquals(0, edge);
        assertNotEquals(255, edge);
        // Columns 39 and 40 still meet at a hard edge, so the source was not blurred.
        assertEquals(Color.BLACK, src.getPixel(39, 8));
        assertEquals(Color.WHITE, src.getPixel(40, 8));
    }
}
