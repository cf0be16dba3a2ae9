/*
 * Forwards info and error messages to CLog, always under the one fixed tag held in TAG.
 */
package com;

import com.jalrevik.utils.CLog;

/**
 * CLog without a tag.
 */
public class LogM {
	private static final String TAG = "LogM";

	public static void i(String msg) {
		CLog.i(TAG, msg);
	}

	public static void e(String msg) {
		CLog.e(TAG, msg);
	}
}
