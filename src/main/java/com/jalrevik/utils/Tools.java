/*
 * Small helpers for screens: resource strings, dp-to-pixel sizes, whether a package is installed,
 * comparing time strings, view ids and a per-device id.
 */
package com.jalrevik.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class Tools {
	private static final AtomicInteger nextViewId = new AtomicInteger(1);

	public static String getString(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel; for example, 11 dp at density
		// 1.5 is 16.5 and becomes 17 rather than 16.
		return (int) (dpValue * scale + 0.5f);
	}

	public static boolean isWeixinAvailable(Context context) {
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		for (PackageInfo info : packages) {
			if ("com.tencent.mm".equals(info.packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares two "yyyy-MM-dd HH:mm" times: 1 when the first is later, -1 when earlier, 0 when
	 * equal or unreadable.
	 */
	public static int compare_date(String date1, String date2) {
		// A new format is made on each call, because SimpleDateFormat keeps parse state and cannot
		// be shared across threads.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		try {
			Date d1 = format.parse(date1);
			Date d2 = format.parse(date2);
			// Text after the minutes is not read, so two times within the same minute compare as
			// 0.
			return Integer.signum(d1.compareTo(d2));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * A fresh id for a view made in code; never -1 or 0.
	 */
	public static int generateViewId() {
		return nextViewId.getAndIncrement();
	}

	/**
	 * 32 hex digits that stay the same on one device.
	 */
	public static String getDeviceUUID() {
		String device = Build.BRAND + Build.MODEL + Build.DEVICE + Build.HARDWARE + Build.FINGERPRINT;
		// This is a name-based UUID of the build fields, so it changes only when they change; the
		// dashes are removed.
		return UUID.nameUUIDFromBytes(device.getBytes()).toString().replace("-", "");
	}
}
