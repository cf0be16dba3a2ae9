/*
 * Stand-in for Baidu's analytics SDK: it takes the calls this app makes and records nothing.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onPageStart(Context context, String pageName) {
	}

	public static void onPageEnd(Context context, String pageName) {
	}

	public static void setAppChannel(Context context, String channel, boolean withCmd) {
	}
}
