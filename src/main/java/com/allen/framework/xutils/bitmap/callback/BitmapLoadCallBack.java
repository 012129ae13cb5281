package com.allen.framework.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.allen.framework.xutils.bitmap.BitmapDisplayConfig;

/**
 * Given to BitmapUtils.display, it takes over showing the bitmap: called on the main thread.
 */
public abstract class BitmapLoadCallBack<T extends View> {

    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from);

    /**
     * @param drawable the loading image the container still shows, or null
     */
    public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
