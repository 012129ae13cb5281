package com.allen.framework.blur;

import android.graphics.Bitmap;

/**
 * Blur entry point of the native blur. No native library is shipped, so the work is done by
 * JavaBlurUtil's blur.
 */
public class NativeBlurProcess {

    /**
     * Blurs original, which must be mutable, in place with the given radius. With no native
     * buffers there is nothing to reuse, so canReuseInBitmap changes nothing.
     */
    public static void blur(Bitmap original, float radius, boolean canReuseInBitmap) {
        JavaBlurUtil.blur(original, Math.round(radius));
    }
}
