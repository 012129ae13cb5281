/*
 * Wraps SharedPreferences so each write opens its own editor and applies it at once; string reads
 * give null for a missing key.
 */
package com.allen.framework.preference;

import android.content.SharedPreferences;

/**描述: SharedPreferences的简单封装,写入立即提交
 */
public class YSharedPref {
	private final SharedPreferences mPreferences;

	public YSharedPref(SharedPreferences preferences) {
		mPreferences = preferences;
	}

	public String get(String key) {
		return mPreferences.getString(key, null);
	}

	public String getString(String key) {
		return get(key);
	}

	public void put(String key, String value) {
		// apply makes the value visible to reads immediately and writes to disk in the background;
		// several puts are separate edits.
		mPreferences.edit().putString(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).apply();
	}

	public void remove(String key) {
		mPreferences.edit().remove(key).apply();
	}
}
