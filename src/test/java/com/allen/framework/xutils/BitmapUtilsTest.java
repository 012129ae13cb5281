/*
 * Runs BitmapUtils against a LoopbackServer that serves generated PNGs. One test follows a single
 * image through a download, the memory cache, the disk cache, a failed download and a local file.
 * The other test starts two loads of one URL at the same time. BitmapUtils.instance(app) is used
 * across calls and tests, so each test calls clearCache first to start from empty caches.
 * LoopbackServer.await runs the main looper until the background loads have delivered their
 * results.
 */
package com.allen.framework.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.allen.framework.xutils.bitmap.BitmapDisplayConfig;
import com.allen.framework.xutils.bitmap.callback.BitmapLoadCallBack;
import com.allen.framework.xutils.bitmap.callback.BitmapLoadFrom;
import com.lornelio.beauty.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {
    /**
     * Made fresh in setUp, whose constructor sets the backend property; tearDown stops the server
     * and clears that property again.
     */
    private LoopbackServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Encodes a blank RGB image of the given size with ImageIO, so the widths and heights asserted
     * later come from decoding these bytes.
     */
    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /**
     * Returns null when the view has no drawable or one that is not a BitmapDrawable.
     */
    private static Bitmap bitmapOf(ImageView view) {
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    @Test
    public void imageLoadsFromBackendThenFromCachesAndFailuresKeepTheLoadingImage() throws Exception {
        String url = "http://img.example/up/a.png?v=2";
        // Replies are matched on the path alone, so the ?v=2 query does not affect the match,
        // while the recorded request keeps it.
        server.reply("/up/a.png", 200, png(40, 20));
        BitmapUtils.instance(app).clearCache();
        ImageView iv = new ImageView(app);
        BitmapUtils.instance(app).configDefaultLoadingImage(R.drawable.image_default).display(iv, url);
        Drawable loading = iv.getDrawable();
        assertEquals(R.drawable.image_default, shadowOf(loading).getCreatedFromResId());
        // Waits until the loading drawable is replaced; the 40 x 20 checks then show the bitmap
        // was decoded at its full size.
        LoopbackServer.await(() -> iv.getDrawable() != loading);
        assertEquals(40, bitmapOf(iv).getWidth());
        assertEquals(20, bitmapOf(iv).getHeight());
        assertEquals("GET /up/a.png?v=2", server.requests.get(0));
        // One download has stored the image on disk under the full URL, query included.
        assertNotNull(BitmapUtils.instance(app).getBitmapFileFromDiskCache(url));

        // a callback takes the bitmap instead of the view; later loads come from the caches
        List<Object> loaded = new ArrayList<>();
        BitmapLoadCallBack<View> callBack = new BitmapLoadCallBack<View>() {
            @Override
            public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                loaded.add(from);
            }

            @Override
            public void onLoadFailed(View container, String uri, Drawable drawable) {
                loaded.add(drawable);
            }
        };
        View header = new View(app);
        // The first display is served from memory, as the image is still there from the load
        // above.
        BitmapUtils.instance(app).display(header, url, callBack);
        BitmapUtils.instance(app).clearMemoryCache();
        // Clearing the memory cache forces this display to read the disk copy; with one server
        // request in total, neither callback load reached the network.
        BitmapUtils.instance(app).display(header, url, callBack);
        LoopbackServer.await(() -> loaded.size() == 2);
        assertEquals(List.of(BitmapLoadFrom.MEMORY_CACHE, BitmapLoadFrom.DISK_CACHE), loaded);
        // With a callback given, the bitmap goes to the callback and the view's background stays
        // unset.
        assertNull(header.getBackground());
        assertEquals(1, server.requests.size());

        // without a callback a plain view gets the image as its background
        BitmapUtils.instance(app).display(header, url);
        assertNotNull(header.getBackground());

        // a failed download: the callback gets the loading image, which the view keeps
        ImageView failed = new ImageView(app);
        // The server has no reply for /none.png and answers 404, so the load fails.
        BitmapUtils.instance(app).configDefaultLoadingImage(R.drawable.image_default).display(failed, "http://img.example/none.png", callBack);
        LoopbackServer.await(() -> loaded.size() == 3);
        // The drawable handed to onLoadFailed is the very object the view still shows, the loading
        // image configured above.
        assertSame(failed.getDrawable(), loaded.get(2));
        // A failed load leaves nothing in the disk cache.
        assertNull(BitmapUtils.instance(app).getBitmapFileFromDiskCache("http://img.example/none.png"));

        // a local file, at full size
        File file = File.createTempFile("local", ".png");
        Files.write(file.toPath(), png(30, 10));
        ImageView local = new ImageView(app);
        BitmapUtils.instance(app).display(local, file.getPath(), BitmapDisplayConfig.FULL);
        LoopbackServer.await(() -> bitmapOf(local) != null);
        // The FULL config keeps the file's 30 px width, with no downscaling.
        assertEquals(30, bitmapOf(local).getWidth());

        BitmapUtils.instance(app).clearCache();
        assertNull(BitmapUtils.instance(app).getBitmapFileFromDiskCache(url));
    }

    @Test
    public void twoLoadsOfOnePictureAtOnceBothShowIt() throws Exception {
        String url = "http://img.example/up/b.png";
        server.reply("/up/b.png", 200, png(40, 20));
        // With each body held back 300 ms after its headers, the second display starts before the
        // first download has finished.
        server.bodyDelayMillis = 300; // both downloads are under way before either is written
        BitmapUtils.instance(app).clearCache();
        ImageView one = new ImageView(app);
        ImageView two = new ImageView(app);
        BitmapUtils.instance(app).display(one, url);
        BitmapUtils.instance(app).display(two, url);
        LoopbackServer.await(() -> bitmapOf(one) != null && bitmapOf(two) != null);
        // Two requests show that the loads were not merged, yet both views still got the bitmap.
        assertEquals(2, server.requests.size());
    }
}
