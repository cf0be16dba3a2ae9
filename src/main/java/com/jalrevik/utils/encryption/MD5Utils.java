/*
 * Hashes text, as its UTF-8 bytes, or raw bytes with MD5 and returns the digest as hex.
 */
package com.jalrevik.utils.encryption;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

	public static String getMD5Str(String str) {
		return getMD5Str(str.getBytes(Charset.forName("UTF-8")));
	}

	/**
	 * The digest as 32 lower-case hex digits.
	 */
	public static String getMD5Str(byte[] bytes) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking to 0..255 keeps each byte to two digits; for example, byte -1 becomes
				// "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this line is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
