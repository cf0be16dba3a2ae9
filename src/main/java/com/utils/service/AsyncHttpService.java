/*
 * callService takes the stored appKey and the fingerprint on the caller's thread. A new thread
 * then sends the request with post, reads the body with read, and packs the outcome into one
 * Message. post and read are package-level helpers that AsyncGetKeyService also uses.
 */
package com.utils.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.LogM;
import com.alibaba.fastjson.JSON;
import com.jalrevik.utils.encryption.Ximpf;
import com.seltatix.anxinxueche.xueyuanduan.api.Result;
import com.seltatix.anxinxueche.xueyuanduan.commons.ConfigUtil;
import com.seltatix.anxinxueche.xueyuanduan.commons.ShareData;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a request's params as JSON off the UI thread, with the app key and the client fingerprint
 * as headers, and hands the reply to the handler: what is the caller's code, obj the parsed Result,
 * and the data bundle carries nFlag (0 a reply, 1 no reply, 2 an error reply, 5 the key refused)
 * and res (the reply body, or the error text).
 */
public class AsyncHttpService {
	private static final int TIMEOUT = 15000;

	private final Context context;
	private final Handler handler;

	public AsyncHttpService(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void callService(final String url, final int what, final JSONObject params) {
		// Read once per call, so a key saved after this point is not used by this request.
		final String appKey = ShareData.getAppKey(context);
		final String impf = Ximpf.getX_IMPF().trim();
		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage(what);
				int nFlag;
				String res;
				try {
					HttpURLConnection conn = post(url, params, appKey, impf);
					int status = conn.getResponseCode();
					// Statuses below 400 are read from the input stream and all others from the
					// error stream, so a 4xx or 5xx body still reaches the caller.
					res = read(status < HttpURLConnection.HTTP_BAD_REQUEST ? conn.getInputStream() : conn.getErrorStream());
					msg.obj = JSON.parseObject(res, Result.class);
					// The session-invalid code in the body takes priority over the HTTP status: it
					// gives 5 even with a 200 reply.
					if (JSON.parseObject(res).getIntValue("code") == ConfigUtil.HTTP_CODE_SESSION_INVALID) {
						nFlag = 5;
					} else {
						nFlag = status < HttpURLConnection.HTTP_BAD_REQUEST ? 0 : 2;
					}
				} catch (Exception e) {
					LogM.e("callService " + url + ": " + e);
					// Any failure, such as a timeout or a body that is not JSON, gives 1 with the
					// exception text as res. obj stays null unless parsing had already set it.
					nFlag = 1;
					res = e.toString();
				}
				Bundle data = new Bundle();
				data.putInt("nFlag", nFlag);
				data.putString("res", res);
				msg.setData(data);
				msg.sendToTarget();
			}
		}.start();
	}

	static HttpURLConnection post(String url, JSONObject params, String appKey, String impf) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		conn.setRequestProperty("appKey", appKey);
		conn.setRequestProperty("X-IMPF", impf);
		// Writing the body opens the connection. The response is left for the caller to read.
		OutputStream out = conn.getOutputStream();
		out.write(params.toString().getBytes("UTF-8"));
		out.close();
		return conn;
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Copies the stream in 4096-byte chunks until read reports no more data, then decodes all
		// of it as UTF-8.
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
