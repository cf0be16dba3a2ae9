/*
 * Produces an RSA signature of text, for sending, as one line of Base64.
 */
package com.jalrevik.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class SignUtils {

	/**
	 * Signs the content with SHA1withRSA under the Base64 PKCS#8 private key; null when the key
	 * cannot be read.
	 */
	public static String sign(String content, String privateKey) {
		try {
			PrivateKey key = KeyFactory.getInstance("RSA")
					.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			// The content is signed as its UTF-8 bytes, so whoever verifies it must hash the same
			// encoding.
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure, not only a bad key, returns null, so callers must check for it.
			CLog.e("SignUtils", e.toString());
			return null;
		}
	}
}
