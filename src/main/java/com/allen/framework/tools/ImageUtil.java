/*
 * Scales, converts and composites bitmaps; every bitmap created here is at least 1x1 pixel.
 */
package com.allen.framework.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**描述: 图片处理工具
 */
public class ImageUtil {

	/**
	 * 宽高按scale缩放
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
		// Rounds each side and keeps it at least 1, e.g. 101x50 at 0.5 becomes 51x25, and scale 0
		// gives 1x1.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	/**
	 * 无固有尺寸的drawable(如纯色)按其bounds绘制,至少1x1
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// A bitmap drawable's own bitmap is returned without drawing.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size report -1, so their current bounds give the size.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : drawable.getBounds().width();
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : drawable.getBounds().height();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Bounds are saved and restored, so drawing at the bitmap size leaves the caller's
		// drawable layout unchanged.
		Rect bounds = drawable.copyBounds();
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		drawable.setBounds(bounds);
		return bitmap;
	}

	/**
	 * 以background的尺寸合成:先画background,再以alpha(0-255)居中画上foreground
	 */
	public static Bitmap compositeImages(Bitmap foreground, Bitmap background, int alpha) {
		Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(background, 0, 0, null);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		// Alpha fades only the foreground; the background was drawn with no paint.
		paint.setAlpha(alpha);
		// The centring offset can be negative, e.g. a 120-wide foreground on a 100-wide background
		// starts at x -10 and is cut on both sides.
		canvas.drawBitmap(foreground, (background.getWidth() - foreground.getWidth()) / 2f,
				(background.getHeight() - foreground.getHeight()) / 2f, paint);
		return result;
	}
}
