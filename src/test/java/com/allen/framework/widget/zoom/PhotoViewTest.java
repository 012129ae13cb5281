/*
 * Checks PhotoView's attacher with a real 100 x 100 bitmap in a 200 x 400 view, reading the
 * displayed image bounds from the rectangles sent to the matrix listener. Native graphics mode
 * gives the bitmap and matrix real behaviour. The test scales far past both limits and expects the
 * scale to be clamped to MAX_SCALE and MIN_SCALE, with the image kept against the view's edges.
 */
package com.allen.framework.widget.zoom;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewTest {

    @Test
    public void zoomStaysWithinItsBoundsAndThePhotoCoversTheView() {
        PhotoView photo = new PhotoView(RuntimeEnvironment.getApplication());
        final List<RectF> rects = new ArrayList<>();
        photo.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                rects.add(rect);
            }
        });
        // Laid out before the bitmap is set, so the fit uses 200 x 400: the 100 px square is
        // scaled by 2 to 200 x 200 and centred vertically from 100 to 300.
        photo.layout(0, 0, 200, 400);
        photo.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        PhotoViewAttacher attacher = photo.getAttacher();
        RectF last = rects.get(rects.size() - 1);
        assertRect(0, 100, 200, 300, last);   // fitted and centred

        // A factor of 10 is clamped to the maximum; the expected 600 x 600 rectangle is three
        // times the fitted 200 px square.
        attacher.scaleBy(10f, 0, 0);
        assertEquals(PhotoViewAttacher.MAX_SCALE, attacher.getScale(), 0.001);
        last = rects.get(rects.size() - 1);
        // 600 x 600 about the top left corner: moved back so that no edge of the view is bare.
        assertRect(0, 0, 600, 600, last);

        // Shrinking by a factor of 0.01 about the view's centre clamps at the minimum, where the
        // image is back at the fitted, centred rectangle.
        attacher.scaleBy(0.01f, 100, 200);
        assertEquals(PhotoViewAttacher.MIN_SCALE, attacher.getScale(), 0.001);
        assertRect(0, 100, 200, 300, rects.get(rects.size() - 1));
    }

    /**
     * The 0.01 tolerance absorbs float rounding in the matrix arithmetic.
     */
    private static void assertRect(float l, float t, float r, float b, RectF rect) {
        assertEquals(l, rect.left, 0.01);
        assertEquals(t, rect.top, 0.01);
        assertEquals(r, rect.right, 0.01);
        assertEquals(b, rect.bottom, 0.01);
    }
}
