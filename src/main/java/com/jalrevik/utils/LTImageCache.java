/*
 * A shared instance maps urls to bitmaps. A hit sets the view at once; a miss downloads and
 * decodes the image on a new thread, stores the bitmap, and posts it to the view on the main
 * thread.
 */
package com.jalrevik.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads images by url off the UI thread into their views and keeps them for the next call. A
 * null, empty or unreachable url leaves the view as it is.
 */
public class LTImageCache {
	public static final LTImageCache IMAGE_CACHE = new LTImageCache();

	private final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void get(final String url, final ImageView view) {
		if (url == null || url.length() == 0) {
			return;
		}
		Bitmap cached;
		// The lock guards the map because download threads write to it while callers read from it.
		synchronized (bitmaps) {
			cached = bitmaps.get(url);
		}
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = conn.getInputStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// A stream that is not an image decodes to null, so nothing is cached and the
					// view is left unchanged.
					if (bitmap == null) {
						return;
					}
					synchronized (bitmaps) {
						bitmaps.put(url, bitmap);
					}
					// Views may only be touched on the main thread, so the result is posted there.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							view.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					CLog.e("LTImageCache", url + ": " + e);
				}
			}
		}.start();
	}
}
