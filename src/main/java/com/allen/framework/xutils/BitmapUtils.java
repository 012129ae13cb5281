/*
 * Loads a bitmap for a view from the memory cache, or else on a three-thread pool from a local
 * path, the disk cache or a download. The bitmap is downsampled toward the config's max size and
 * posted back to the main thread for display. The static PENDING map ties each view to the uri it
 * last asked for, so a result for an older request is dropped. Each instance builds its own
 * default config, sized to the screen, while the caches are static.
 */
package com.allen.framework.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.allen.framework.log.MLog;
import com.allen.framework.xutils.bitmap.BitmapDisplayConfig;
import com.allen.framework.xutils.bitmap.BitmapGlobalConfig;
import com.allen.framework.xutils.bitmap.callback.BitmapLoadCallBack;
import com.allen.framework.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from a URL (through HttpUtils.toBackend) or a local file path in views. Loaded
 * bitmaps are kept in a memory cache shared by all instances; downloads in the disk cache folder
 * of BitmapGlobalConfig. Each instance only holds its own display config.
 */
public class BitmapUtils {
    private static final String TAG = "BitmapUtils";
    /**
     * Three worker threads shared by every instance; further loads wait in the queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    /**
     * The budget is an eighth of the heap limit in bytes, and sizeOf counts each bitmap's bytes.
     * For example, a 256 MB limit allows about 32 MB of bitmaps before the least recently used are
     * evicted.
     */
    private static final LruCache<String, Bitmap> MEMORY_CACHE = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    // the uri each view waits for (main thread only): a load finishing for an older uri is dropped
    private static final Map<View, String> PENDING = new WeakHashMap<View, String>();

    private final Context context;
    private final BitmapDisplayConfig defaultConfig;

    private BitmapUtils(Context context) {
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The default max size is the screen's longer side, so decoded bitmaps stay near what can
        // be shown.
        defaultConfig = new BitmapDisplayConfig(Math.max(dm.widthPixels, dm.heightPixels));
    }

    public static BitmapUtils instance(Context context) {
        // Uses the application context rather than the caller's. Each call builds a new instance
        // with its own default config, so configDefaultLoadingImage on one does not change
        // another.
        return new BitmapUtils(context.getApplicationContext());
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        defaultConfig.loadingImage = resId;
        return this;
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, defaultConfig, null);
    }

    public <T extends View> void display(T container, String uri, BitmapDisplayConfig config) {
        display(container, uri, config, null);
    }

    public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
        display(container, uri, defaultConfig, callBack);
    }

    /**
     * Without a callback an ImageView gets the bitmap as its image, another view as its background.
     */
    private <T extends View> void display(final T container, final String uri, final BitmapDisplayConfig config,
                                          final BitmapLoadCallBack<T> callBack) {
        // The key includes maxSize, so one uri decoded for two sizes is cached twice, e.g.
        // a.jpg#1920 and a.jpg#200.
        final String key = uri + "#" + config.maxSize;
        Bitmap cached = MEMORY_CACHE.get(key);
        if (cached != null) {
            // A hit also cancels any load still pending for this view, so that older load's result
            // is dropped when it arrives.
            PENDING.remove(container);
            show(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE, callBack);
            return;
        }
        // Overwriting the entry makes any earlier load still running for this view stale.
        PENDING.put(container, uri);
        final Drawable loading = config.loadingImage == 0 ? null : context.getResources().getDrawable(config.loadingImage);
        if (loading != null) {
            setDrawable(container, loading);
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                BitmapLoadFrom from = BitmapLoadFrom.URI;
                Bitmap bitmap = null;
                try {
                    // A uri starting with / is read as a local file and never copied to the disk
                    // cache. Anything else is looked up there and downloaded on a miss, and from
                    // records which source was used.
                    File file = uri.startsWith("/") ? new File(uri) : getBitmapFileFromDiskCache(uri);
                    if (file == null) {
                        file = download(uri);
                    } else if (!uri.startsWith("/")) {
                        from = BitmapLoadFrom.DISK_CACHE;
                    }
                    bitmap = decode(file, config.maxSize);
                } catch (IOException e) {
                    MLog.error(TAG, "load " + uri, e);
                }
                final Bitmap result = bitmap;
                final BitmapLoadFrom loadFrom = from;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread, where PENDING is also written by display, so
                        // this check and removal need no lock.
                        if (!uri.equals(PENDING.get(container))) {
                            return;
                        }
                        PENDING.remove(container);
                        // When decoding gave no bitmap and there is no callback, the loading
                        // image, if any, stays in place.
                        if (result == null) {
                            if (callBack != null) {
                                callBack.onLoadFailed(container, uri, loading);
                            }
                            return;
                        }
                        // Only successful results that are still wanted enter the memory cache.
                        MEMORY_CACHE.put(key, result);
                        show(container, uri, result, config, loadFrom, callBack);
                    }
                });
            }
        });
    }

    private <T extends View> void show(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                       BitmapLoadFrom from, BitmapLoadCallBack<T> callBack) {
        if (callBack != null) {
            callBack.onLoadCompleted(container, uri, bitmap, config, from);
        } else {
            setDrawable(container, new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    private static void setDrawable(View container, Drawable drawable) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageDrawable(drawable);
        } else {
            container.setBackground(drawable);
        }
    }

    /**
     * Downloads uri into the disk cache; a failed download leaves no file behind.
     */
    private File download(String uri) throws IOException {
        File file = cacheFile(uri);
        file.getParentFile().mkdirs();
        // each loading thread writes its own part file, so two loads of one uri don't share one
        File part = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
        HttpURLConnection conn = (HttpURLConnection) new URL(HttpUtils.toBackend(uri)).openConnection();
        try {
            // Any status of 300 or above, redirects included, counts as a failure, with the code
            // and reason in the message.
            if (conn.getResponseCode() >= 300) {
                throw new IOException(conn.getResponseCode() + " " + conn.getResponseMessage());
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
        // The cache file appears only once the whole body is written, so
        // getBitmapFileFromDiskCache never returns a partial download; a failed rename removes the
        // part file.
        if (!part.renameTo(file)) {
            part.delete();
            throw new IOException("cannot write " + file);
        }
        return file;
    }

    private static Bitmap decode(File file, int maxSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        decodeStream(file, options);
        options.inSampleSize = 1;
        // The sample size doubles while halving once more would still leave the longer side at
        // least maxSize. For example, 4000 px with maxSize 1920 stops at 2, because 4000 / 4 =
        // 1000 is below 1920, giving a 2000 px bitmap.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return decodeStream(file, options);
    }

    // a plain stream rather than decodeFile, whose close signals threads blocked on the file
    private static Bitmap decodeStream(File file, BitmapFactory.Options options) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private File cacheFile(String uri) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(uri.getBytes(StandardCharsets.UTF_8));
            String dir = BitmapGlobalConfig.getInstance(context, null).getDiskCachePath();
            // The name is the uri's MD5 as 32 zero-padded hex digits, so a given uri always maps
            // to the same file. Signum 1 keeps the BigInteger non-negative.
            return new File(dir, String.format("%032x", new BigInteger(1, md5)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the disk cache file downloaded for uri, or null when there is none
     */
    public File getBitmapFileFromDiskCache(String uri) {
        File file = cacheFile(uri);
        return file.exists() ? file : null;
    }

    /**
     * Nothing is buffered: each download is written whole to its file before it is shown.
     */
    public void flushCache() {
    }

    public void clearMemoryCache() {
        // The cache is static, so this empties it for every instance.
        MEMORY_CACHE.evictAll();
    }

    public void clearDiskCache() {
        // Deletes only the files directly in the folder; listFiles returns null when the folder is
        // missing or cannot be read.
        File[] files = new File(BitmapGlobalConfig.getInstance(context, null).getDiskCachePath()).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public void clearCache() {
        clearMemoryCache();
        clearDiskCache();
    }
}
