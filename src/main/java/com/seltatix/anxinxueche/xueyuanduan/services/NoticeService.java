/*
 * Fetches a user's notice list and single notices through an AsyncHttpService built from the
 * caller's Activity and Handler. Both methods copy their arguments into shared fields and build a
 * JSON body from those fields. Both add type "1" and post to the notice endpoints with codes 2121
 * and 2122.
 */
package com.seltatix.anxinxueche.xueyuanduan.services;

import android.app.Activity;
import android.os.Handler;

import com.utils.service.AsyncHttpService;

import org.json.JSONObject;

public class NoticeService {

	Activity context;
	Handler handler;
	
	AsyncHttpService httpService;
	private SecurityKeyService securityKeyService;
	
	private final static int HANDLER_GET_KEY = 1000;
	private final static int HANDLER_GET_MY_NOTICE = 1001;
	private final static int HANDLER_GET_MY_NOTICE_DETAIL = 1002;
	
	private String userId;
	private String noticeType;
	private String noticeId;
	
	private int retryGetKeyCount;
	private int retryGetCount;
	
	public NoticeService(Activity context, Handler handler){
		this.context = context;
		this.handler = handler;
		initService();
	}
	
	private void initService() {
		httpService = new AsyncHttpService(context, handler);
	}
	
	/**
	 * noticeType is sent as given. If it is null, put drops the key and the body holds only userId
	 * and type.
	 */
	public void getMyNotices(String userId, String noticeType){
		retryGetCount = 0;
		retryGetKeyCount=0;
		
		this.userId = userId;
		this.noticeType=noticeType;
		
		try {
			String strUrl = String.format("%s/app/coach/noticeList.do", "http://app.school.example");
			
			JSONObject params = new JSONObject();
			params.put("userId", this.userId);
			params.put("noticeType", this.noticeType);
			// type is a constant "1" in both requests and cannot be changed by callers.
			params.put("type", "1");
			
			httpService.callService(strUrl, 2121, params);
		
		} catch (Exception e) {
			
		}
	
	}
	
	public void getMyNoticeDetail(String noticeId, String userId, String noticeType) {
		
		
		retryGetCount = 0;
		retryGetKeyCount=0;
		
		// These lines overwrite the userId and noticeType left by getMyNotices as well as
		// noticeId, so all three fields reflect the most recent call.
		this.userId = userId;
		this.noticeType =noticeType;
		this.noticeId = noticeId;
		
		try {
			String strUrl = String.format("%s/app/coach/noticeDetail.do", "http://app.school.example");
			
			JSONObject params = new JSONObject();
			params.put("noticeId", this.noticeId);
			params.put("noticeType", this.noticeType);
			params.put("userId", this.userId);
			params.put("type", "1");
			
			httpService.callService(strUrl, 2122, params);
		
		} catch (Exception e) {
			
		}
	}
	
}
