/*
 * Looks up a string resource by its id, through Tools.getString.
 */
package com.jalrevik.utils;

import android.content.Context;

public class LTResourceUtils {
	public static String getString(Context context, int resId) {
		return Tools.getString(context, resId);
	}
}
