/*
 * Stand-in for the trinea common library's PreferencesUtils: the members this app calls, on one
 * SharedPreferences file.
 */
package cn.trinea.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {
	public static final String PREFERENCE_NAME = "common_preferences";

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		return getString(context, key, null);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return preferences(context).getString(key, defaultValue);
	}

	public static boolean putString(Context context, String key, String value) {
		return preferences(context).edit().putString(key, value).commit();
	}
}
