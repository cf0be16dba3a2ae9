/*
 * Requests a student's payment-flow list. getMyBills records the student id and puts it in a
 * one-field JSON body. It passes that body, with the endpoint address and code 214, to an
 * AsyncHttpService that the constructor builds from the caller's Activity and Handler.
 */
package com.seltatix.anxinxueche.xueyuanduan.services;

import android.app.Activity;
import android.os.Handler;

import com.utils.service.AsyncHttpService;

import org.json.JSONObject;

public class BillService {

	Activity context;
	Handler handler;
	
	AsyncHttpService httpService;
	private SecurityKeyService securityKeyService;
	
	private final static int HANDLER_GET_KEY = 1000;
	private final static int HANDLER_GET_MY_BILL = 1001;
	
	private String studentId;
	
	private int retryGetKeyCount;
	private int retryGetCount;
	
	public BillService(Activity context, Handler handler){
		this.context = context;
		this.handler = handler;
		initService();
	}
	
	private void initService() {
		httpService = new AsyncHttpService(context, handler);
	}
	
	public void getMyBills(String studentId){
		retryGetCount = 0;
		retryGetKeyCount=0;
		
		this.studentId = studentId;
		
		try {
			String strUrl = String.format("%s/app/pay/payFlowList.do", "http://app.school.example");
			
			JSONObject params = new JSONObject();
			// Android's JSONObject.put removes the key when the value is null, so a null studentId
			// sends an empty body.
			params.put("studentId", this.studentId);
			
			httpService.callService(strUrl, 214, params);
		
		} catch (Exception e) {
			
		}
	
	}
	
	private void getKey() {
		
	}
	
}
