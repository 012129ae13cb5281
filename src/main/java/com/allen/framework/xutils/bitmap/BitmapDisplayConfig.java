package com.allen.framework.xutils.bitmap;

/**
 * How one image is displayed: the size it is decoded down to and the image shown meanwhile.
 */
public class BitmapDisplayConfig {
    /**
     * Decodes the image at its full size, with no loading image.
     */
    public static final BitmapDisplayConfig FULL = new BitmapDisplayConfig(Integer.MAX_VALUE);

    /**
     * A decoded bitmap is halved while its longer side stays at least this long.
     */
    public final int maxSize;
    /**
     * Drawable resource shown while loading, and kept when loading fails; 0 for none.
     */
    public int loadingImage;

    public BitmapDisplayConfig(int maxSize) {
        this.maxSize = maxSize;
    }
}
