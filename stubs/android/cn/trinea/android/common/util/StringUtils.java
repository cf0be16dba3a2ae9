/*
 * Stand-in for the trinea common library's StringUtils: only the member this app calls.
 */
package cn.trinea.android.common.util;

public class StringUtils {

	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}
}
