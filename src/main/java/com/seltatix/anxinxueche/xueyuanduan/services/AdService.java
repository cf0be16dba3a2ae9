/*
 * Sends two student-side requests through one AsyncHttpService that the constructor builds from
 * the caller's Activity and Handler: the home-page image lookup and the remaining-hours lookup.
 * Each public method builds a JSON body and passes it to callService with an endpoint path on the
 * shared base address and an integer code. The methods return nothing.
 */
package com.seltatix.anxinxueche.xueyuanduan.services;

import android.app.Activity;
import android.os.Handler;

import com.utils.service.AsyncHttpService;

import org.json.JSONObject;

public class AdService {

	Activity context;
	Handler handler;
	
	AsyncHttpService httpService;
	private SecurityKeyService securityKeyService;
	
	private String type;			//首页图片类型
	private String userId;			//用户ID
	private int userType;			//用户类型
	private String appType;
	
	private int retryGetKeyCount;
	private int retryGetCount;
	
	public AdService(Activity context, Handler handler){
		this.context = context;
		this.handler = handler;
		initService();
	}
	
	private void initService() {
		httpService = new AsyncHttpService(context, handler);
	}

	public void getAd(String type, String userId){
		retryGetCount = 0;
		retryGetKeyCount=0;
		
		// The body is built from these fields rather than the arguments, so the fields always hold
		// the values of the last getAd call.
		this.type = type;
		this.userId = userId;
		// userType and appType are not parameters: every request sends 1 and the fixed string
		// shown, whatever the caller does.
		this.userType = 1;
		this.appType = "IOS";
		
		try {
			String strUrl = String.format("%s/app/index/indexImg.do", "http://app.school.example");
			
			
			JSONObject params = new JSONObject();
			params.put("type", this.type);
			params.put("userId", this.userId);
			params.put("userType", this.userType);
			params.put("appType", this.appType);
			
			httpService.callService(strUrl, 213, params);
		
		} catch (Exception e) {
			
		}
	
	}
	
	private void getKey() {
		
	}

	/**
	 * Unlike getAd, this stores nothing in fields, and studentId goes straight into the body; it
	 * sends code 217.
	 */
	public void getSubHours(String studentId){
		try {
			String strUrl = String.format("%s/app/student/getSubHours.do", "http://app.school.example");
			
			JSONObject params = new JSONObject();
			params.put("studentId", studentId);
			
			httpService.callService(strUrl, 217, params);
		
		} catch (Exception e) {
			
		}
	
	}
}
