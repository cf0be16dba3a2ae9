/*
 * Reads school parameters and app-version data from the server through an AsyncHttpService built
 * from the caller's Activity and Handler. Each method builds a small JSON body and posts it with
 * its own code, 2125 or 2126.
 */
package com.seltatix.anxinxueche.xueyuanduan.services;

import android.app.Activity;
import android.os.Handler;

import com.utils.service.AsyncHttpService;

import org.json.JSONObject;

public class SettingService {

	Activity context;
	Handler handler;

	AsyncHttpService httpService;
	private String schoolId;

	public SettingService(Activity context, Handler handler) {
		this.context = context;
		this.handler = handler;
		initService();
	}

	private void initService() {
		httpService = new AsyncHttpService(context, handler);
	}

	public void setting(String schoolId) {
		// Only setting keeps its argument in a field; getVersionInformation stores nothing.
		this.schoolId = schoolId;
		try {
			String strUrl = String.format(
					"%s/app/student/schoolParameter.do", "http://app.school.example");

			JSONObject params = new JSONObject();
			params.put("schoolId", this.schoolId);

			httpService.callService(strUrl, 2125, params);

		} catch (Exception e) {

		}

	}

	public void getVersionInformation(String type) {
		try {
			String strUrl = String.format("%s/app/version/checkAppVersion.do",
					"http://app.school.example");

			JSONObject params = new JSONObject();
			// appType is always the literal ANDROID; only appUserType comes from the caller.
			params.put("appType", "ANDROID");
			params.put("appUserType",type);

			httpService.callService(strUrl, 2126,
					params);

		} catch (Exception e) {

		}

	}

}
