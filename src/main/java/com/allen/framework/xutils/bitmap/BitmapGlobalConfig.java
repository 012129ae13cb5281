package com.allen.framework.xutils.bitmap;

import android.content.Context;

import java.io.File;

/**
 * Settings shared by every BitmapUtils: the folder of the disk cache.
 */
public class BitmapGlobalConfig {
    private static BitmapGlobalConfig instance;

    private final String diskCachePath;

    private BitmapGlobalConfig(Context context, String diskCachePath) {
        this.diskCachePath = diskCachePath != null ? diskCachePath
                : new File(context.getCacheDir(), "xBitmapCache").getPath();
    }

    /**
     * The first call fixes the folder: diskCachePath, or, when null, one in the app's cache dir.
     */
    public static synchronized BitmapGlobalConfig getInstance(Context context, String diskCachePath) {
        if (instance == null) {
            instance = new BitmapGlobalConfig(context, diskCachePath);
        }
        return instance;
    }

    public String getDiskCachePath() {
        return diskCachePath;
    }
}
