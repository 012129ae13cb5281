/*
 * Parses the trimmed string as a long or float, returning zero when the string is null, blank or
 * malformed instead of throwing.
 */
package com.allen.framework.tools;

/**描述: 字符串解析,空或非法内容得到0
 */
public class StringUtils {

	public static long safeParseLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static float safeParseFloat(String s) {
		try {
			return Float.parseFloat(s.trim());
		} catch (Exception e) {
			return 0f;
		}
	}
}
