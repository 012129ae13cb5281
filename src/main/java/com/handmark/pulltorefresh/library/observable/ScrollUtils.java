package com.handmark.pulltorefresh.library.observable;

/**
 * Helpers for views that change with the scroll position.
 */
public class ScrollUtils {

    /**
     * baseColor with its alpha replaced by alpha (0 to 1, clamped). For example 0.5 and 0xff336699
     * give 0x7f336699.
     */
    public static int getColorWithAlpha(float alpha, int baseColor) {
        int a = (int) (Math.min(1, Math.max(0, alpha)) * 255);
        return (a << 24) | (baseColor & 0x00ffffff);
    }
}
