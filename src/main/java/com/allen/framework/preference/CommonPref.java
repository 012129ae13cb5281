/*
 * Lazily creates one shared preference wrapper over the private "CommonPref" file and returns that
 * same wrapper on every later call.
 */
package com.allen.framework.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonPref extends YSharedPref {

	public static final String COMMONREF_NAME = "CommonPref";
	private static CommonPref sInst;

	private CommonPref(SharedPreferences preferences) {
		super(preferences);
	}

	public static synchronized CommonPref instance(Context context) {
		// Only the first caller's Context opens the file; contexts passed on later calls are
		// ignored.
		if (sInst == null) {
			SharedPreferences pref = context.getSharedPreferences(
					COMMONREF_NAME, Context.MODE_PRIVATE);
			sInst = new CommonPref(pref);
		}

		return sInst;
	}
}
