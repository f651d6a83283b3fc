/*
 * Static helpers that read and write string values in one SharedPreferences file named after the
 * app's package, opened in private mode. Each write fetches a new editor.
 */
package com.welvivik.bilalbooking.data;

import android.content.Context;
import android.content.SharedPreferences;

public class ManagerPreferences {

	private static SharedPreferences.Editor getEditor(final Context context) {
		return getSharedPreferences(context).edit();
	}

	/**
	 * Uses commit, which writes to disk before returning. saveString and remove use apply, which
	 * updates memory at once and writes to disk in the background.
	 */
	static public void saveStringInstantly(final Context context, final String key, final String value) {
		getEditor(context).putString(key, value).commit();
	}

	static public void remove(final Context context, final String key) {
		getEditor(context).remove(key).apply();
	}

	static public void saveString(final Context context, final String key, final String value) {
		getEditor(context).putString(key, value).apply();
	}

	static public String loadString(final Context context, final String key) {
		return getSharedPreferences(context).getString(key, null);
	}

	private static SharedPreferences getSharedPreferences(final Context context) {
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

}
