package com.allen.framework.blur;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Blur in plain Java: two passes of a box blur (horizontal then vertical) over ARGB pixels,
 * which together come close to a gaussian blur.
 */
public class JavaBlurUtil {

    /**
     * Shrinks bkg by scaleFactor, blurs the small copy with radius and sets it as view's
     * background, where callers clear it. bkg itself is left unchanged, so callers may blur it
     * again later.
     */
    public static void doBlur(Bitmap bkg, ImageView view, int radius, float scaleFactor) {
        int w = Math.max(1, (int) (bkg.getWidth() / scaleFactor));
        int h = Math.max(1, (int) (bkg.getHeight() / scaleFactor));
        Bitmap small = Bitmap.createScaledBitmap(bkg, w, h, true);
        if (small == bkg || !small.isMutable()) {
            small = small.copy(Bitmap.Config.ARGB_8888, true);
        }
        blur(small, radius);
        view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), small));
    }

    /** Blurs a mutable bitmap in place. */
    static void blur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (radius < 1) return;
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pix, tmp, w, h, radius, 1, w);   // rows
            boxBlur(tmp, pix, h, w, radius, w, 1);   // columns
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
    }

    /**
     * Averages each pixel of every line with its radius neighbours on both sides (edges clamped).
     * A line has len pixels step apart; lines start lineStep apart.
     */
    private static void boxBlur(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep) {
        int div = radius * 2 + 1;
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int c = in[base + clamp(i, len) * step];
                a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = (a / div) << 24 | (r / div) << 16 | (g / div) << 8 | b / div;
                int cOut = in[base + clamp(i - radius, len) * step];
                int cIn = in[base + clamp(i + radius + 1, len) * step];
                a += (cIn >>> 24) - (cOut >>> 24);
                r += ((cIn >> 16) & 0xff) - ((cOut >> 16) & 0xff);
                g += ((cIn >> 8) & 0xff) - ((cOut >> 8) & 0xff);
                b += (cIn & 0xff) - (cOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : i >= len ? len - 1 : i;
    }
}
