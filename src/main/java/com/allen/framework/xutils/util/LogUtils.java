/*
 * Logs debug text tagged with the simple name of a class on the stack.
 */
package com.allen.framework.xutils.util;

import android.util.Log;

/**描述: xutils的日志输出,tag为调用者的类名
 */
public class LogUtils {

	public static void d(String content) {
		StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		// Frame 3 supplies the tag; shorter traces fall back to "LogUtils".
		String tag = trace.length > 3 ? trace[3].getClassName() : "LogUtils";
		Log.d(tag.substring(tag.lastIndexOf('.') + 1), String.valueOf(content));
	}
}
