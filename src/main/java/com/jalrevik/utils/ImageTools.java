/*
 * Turns a bitmap into Base64 JPEG text and removes a photo file given its directory and name.
 */
package com.jalrevik.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ImageTools {

	/**
	 * The bitmap as a JPEG in Base64 text.
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The quality is 90 of 100; NO_WRAP keeps the text on one line with no newlines.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	public static boolean deletePhotoAtPathAndName(String path, String fileName) {
		File file = new File(path, fileName);
		// A directory or a missing file gives false without any attempt to delete.
		return file.isFile() && file.delete();
	}
}
