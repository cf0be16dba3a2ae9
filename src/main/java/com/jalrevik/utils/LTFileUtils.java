/*
 * Picks a storage root for files and deletes a file by its path.
 */
package com.jalrevik.utils;

import android.os.Environment;

import java.io.File;

public class LTFileUtils {

	/**
	 * The external storage root, or the data directory when none is mounted.
	 */
	public static String getSDPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return Environment.getDataDirectory().getPath();
	}

	public static boolean removeFile(String path) {
		File file = new File(path);
		// Gives false when the path is missing or the delete fails; a directory is deleted only if
		// it is empty.
		return file.exists() && file.delete();
	}
}
