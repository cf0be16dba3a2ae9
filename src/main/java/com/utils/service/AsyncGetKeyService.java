/*
 * The fingerprint is read on the caller's thread. A new thread then posts an empty JSON body
 * through AsyncHttpService.post with an empty appKey header. On success, the returned appKey is
 * saved with ShareData so that later requests send it. The handler always gets exactly one
 * message, whatever happens.
 */
package com.utils.service;

import android.content.Context;
import android.os.Handler;

import com.LogM;
import com.alibaba.fastjson.JSON;
import com.jalrevik.utils.encryption.Ximpf;
import com.seltatix.anxinxueche.xueyuanduan.api.Result;
import com.seltatix.anxinxueche.xueyuanduan.commons.ConfigUtil;
import com.seltatix.anxinxueche.xueyuanduan.commons.ShareData;

import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * Asks the app server for a key with the client fingerprint, stores it, and tells the handler
 * what 1 (got it) or -1 (failed).
 */
public class AsyncGetKeyService {
	private final Context context;
	private final Handler handler;

	public AsyncGetKeyService(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void getSecurityKey() {
		final String impf = Ximpf.getX_IMPF().trim();
		new Thread() {
			@Override
			public void run() {
				// what stays -1 for a non-200 status, a false flag or any exception, so every
				// failure path sends the same code.
				int what = -1;
				try {
					HttpURLConnection conn = AsyncHttpService.post(ConfigUtil.API_GET_APP_KEY, new JSONObject(), "", impf);
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						Result result = JSON.parseObject(AsyncHttpService.read(conn.getInputStream()), Result.class);
						if (result.isFlag()) {
							ShareData.setAppKey(context, JSON.parseObject(result.getResult()).getString("appKey"));
							what = 1;
						}
					}
				} catch (Exception e) {
					LogM.e("getSecurityKey: " + e);
				}
				// Sent from the worker thread, while handleMessage runs on the handler's own
				// looper.
				handler.sendEmptyMessage(what);
			}
		}.start();
	}
}
