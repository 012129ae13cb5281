/*
 * Converts dp to pixels and reads the screen width from the context's display metrics.
 */
package com.allen.framework.tools;

import android.content.Context;
import android.util.TypedValue;

/**描述: 屏幕尺寸与单位换算
 */
public class ResolutionUtils {

	public static float convertDpToPixel(float dp, Context context) {
		// Scales by display density, e.g. 10dp at density 2.0 gives 20 pixels.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
