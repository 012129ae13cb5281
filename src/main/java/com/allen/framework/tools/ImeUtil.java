/*
 * Hides the soft keyboard of an activity using the window token of its focused view.
 */
package com.allen.framework.tools;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**描述: 输入法工具
 */
public class ImeUtil {

	/**
	 * 收起当前焦点所在窗口的软键盘
	 */
	public static void hideIME(Activity activity) {
		View focus = activity.getCurrentFocus();
		// With no focused view there is no token, so nothing is hidden.
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
