/*
 * Logs through android.util.Log, turning any object into a tag and running String.format only when
 * arguments are given; a bad format logs the raw message instead of throwing.
 */
package com.allen.framework.log;

import android.util.Log;

/**描述: 日志工具,tag可以是字符串或任意对象(取其类名),消息支持String.format格式
 */
public class MLog {

	public static void debug(Object tag, String msg, Object... args) {
		Log.d(tag(tag), format(msg, args));
	}

	public static void warn(Object tag, String msg, Object... args) {
		Log.w(tag(tag), format(msg, args));
	}

	public static void error(Object tag, String msg, Object... args) {
		Log.e(tag(tag), format(msg, args));
	}

	/**
	 * Chosen over the varargs overload whenever the third argument is a Throwable, so its stack
	 * trace is logged.
	 */
	public static void error(Object tag, String msg, Throwable t) {
		Log.e(tag(tag), msg, t);
	}

	public static void error(Object tag, Throwable t) {
		Log.e(tag(tag), String.valueOf(t), t);
	}

	private static String tag(Object tag) {
		if (tag instanceof String) {
			return (String) tag;
		}
		// A null tag becomes "MLog"; any other non-string tag uses its class's simple name.
		return tag == null ? "MLog" : tag.getClass().getSimpleName();
	}

	private static String format(String msg, Object... args) {
		if (msg == null || args == null || args.length == 0) {
			return String.valueOf(msg);
		}
		try {
			return String.format(msg, args);
		} catch (Exception e) {
			return msg;
		}
	}
}
