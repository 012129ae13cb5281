/*
 * Emptiness and length checks for strings, collections, maps and arrays, each treating null as
 * empty.
 */
package com.allen.framework.tools;

import java.util.Collection;
import java.util.Map;

/**描述: 空判断与长度工具,null按空处理
 */
public class FP {

	public static boolean empty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	public static boolean empty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	public static boolean empty(Map<?, ?> m) {
		return m == null || m.isEmpty();
	}

	public static boolean empty(Object[] a) {
		return a == null || a.length == 0;
	}

	public static int length(CharSequence s) {
		// Null counts as length 0.
		return s == null ? 0 : s.length();
	}
}
