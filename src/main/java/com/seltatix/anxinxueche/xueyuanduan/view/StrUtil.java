/*
 * Checks mobile-number text against one precompiled pattern that is reused across calls.
 */
package com.seltatix.anxinxueche.xueyuanduan.view;

import java.util.regex.Pattern;

public class StrUtil {
	/**
	 * Matches eleven digits: a 1, then a digit from 3 to 9, then nine more digits.
	 */
	private static final Pattern MOBILE_NO = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * Whether the text is an 11-digit mainland mobile number.
	 */
	public static boolean isMobileNo(String mobile) {
		return mobile != null && MOBILE_NO.matcher(mobile).matches();
	}
}
