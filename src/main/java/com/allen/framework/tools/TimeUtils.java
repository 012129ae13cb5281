/*
 * Formats epoch milliseconds as local date strings in the China locale. One method uses a fixed
 * pattern to the minute; the other takes a caller pattern in which year, mon and day are written
 * as words.
 */
package com.allen.framework.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**描述: 时间格式化,参数均为毫秒(服务器给的秒数由调用方乘1000)
 */
public class TimeUtils {

	public static String getTimeStringFromMillis(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
	}

	/**
	 * format中year、mon、day分别替换为年、月、日,如"year-mon-day"得到"2016-01-11"
	 */
	public static String getFormatTimeString(long millis, String format) {
		// For example, "year/mon/day HH:mm" becomes "yyyy/MM/dd HH:mm". Any other letters go to
		// SimpleDateFormat unchanged and are read as pattern letters.
		String pattern = format.replace("year", "yyyy").replace("mon", "MM").replace("day", "dd");
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}
}
