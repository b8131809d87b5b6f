/*
 * Wraps one SharedPreferences file chosen at construction and writes each value with its own
 * synchronous commit.
 */
package com.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**SharedPreferences存取; 不指定文件名时用默认文件(与BaseHttpNet的服务器设置同一文件)*/
public class ShareUtil {

	private final SharedPreferences sp;

	public ShareUtil(Context context) {
		sp = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public ShareUtil(Context context, String fileName) {
		// MODE_PRIVATE limits the file to this app.
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public void setShare(String key, String value) {
		// commit() writes to disk before returning and its boolean result is dropped; each setter
		// call is a separate write.
		sp.edit().putString(key, value).commit();
	}

	public void setShare(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void setShare(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public String getString(String key, String defValue) {
		// As with SharedPreferences, reading a key stored under another type throws
		// ClassCastException.
		return sp.getString(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void removeShare(String key) {
		sp.edit().remove(key).commit();
	}
}
