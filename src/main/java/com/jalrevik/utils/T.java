/*
 * Shows a toast with the given text and duration in one call.
 */
package com.jalrevik.utils;

import android.content.Context;
import android.widget.Toast;

public class T {
	public static void show(Context context, CharSequence message, int duration) {
		Toast.makeText(context, message, duration).show();
	}
}
