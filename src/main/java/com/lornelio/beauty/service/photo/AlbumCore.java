/*
 * Reads every image row from MediaStore on a background thread, groups the rows by bucket display
 * name, and posts the grouped list to a TaskListener through the Handler given to setHandler. init
 * must run before a query, because queryBuckets reads mContext. setHandler must also run first,
 * because the worker thread calls mHandler.post. The buckets list is a cache shared by all calls
 * and guarded by synchronizing on itself, so overlapping calls query one at a time.
 */
package com.lornelio.beauty.service.photo;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;

import com.allen.framework.base.IBaseCore;
import com.allen.framework.log.MLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册: 从MediaStore读取设备上的图片,按相册(bucket)分组
 */
public class AlbumCore implements IBaseCore {

    /**
     * Called on the Handler's thread with a fresh list, so the receiver may change the list
     * without touching the cache.
     */
    public interface TaskListener {
        void onTaskFinish(List<ImageBucket> data);
    }

    /**
     * Holds the application context, not the caller's, so an Activity passed to init is not kept
     * alive by this core.
     */
    private Context mContext;
    private Handler mHandler;
    /**
     * Both the cached result and the lock object; being final keeps every thread locking the same
     * instance.
     */
    private final List<ImageBucket> buckets = new ArrayList<>();

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * 结果通过setHandler给的Handler回调到它的线程
     */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * 在后台线程查询相册列表; refresh为false且已有结果时直接返回上次的结果
     */
    public void getImagesBucketList(final boolean refresh, final TaskListener listener) {
        // Each call starts its own thread; a second call waits at the lock until the first has
        // filled the cache.
        new Thread() {
            @Override
            public void run() {
                final List<ImageBucket> result;
                synchronized (buckets) {
                    // An empty result counts as no cache, so a device with no images is queried
                    // again on every call.
                    if (refresh || buckets.isEmpty()) {
                        buckets.clear();
                        buckets.addAll(queryBuckets());
                    }
                    // Copies under the lock, so a later refresh clearing buckets cannot change the
                    // list handed to the listener.
                    result = new ArrayList<>(buckets);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTaskFinish(result);
                    }
                });
            }
        }.start();
    }

    private List<ImageBucket> queryBuckets() {
        // Insertion order is kept. Rows arrive newest first, so a bucket holding the most recently
        // modified image is listed first.
        Map<String, ImageBucket> map = new LinkedHashMap<>();
        // The getString indices 0, 1 and 2 below depend on this column order.
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
                    null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.imageId = cursor.getString(0);
                item.imagePath = cursor.getString(1);
                item.thumbnailPath = item.imagePath;
                // A null name is a valid LinkedHashMap key, so rows with no bucket name form one
                // bucket named null.
                String name = cursor.getString(2);
                ImageBucket bucket = map.get(name);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = name;
                    bucket.imageList = new ArrayList<>();
                    map.put(name, bucket);
                }
                bucket.imageList.add(item);
                bucket.count++;
            }
        } catch (RuntimeException e) {
            MLog.error(this, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<>(map.values());
    }
}
