/*
 * Carries out an order's payment steps against the server. requestPay asks for payment with an
 * order id and a numeric pay type, requestPayResponse and saveAliResultToServer report a pay
 * flow's outcome, and getRefundDetail reads refund data. All four calls go through one
 * AsyncHttpService built from the caller's Activity and Handler. Fields shared between methods are
 * overwritten by each call.
 */
package com.seltatix.anxinxueche.xueyuanduan.services;

import android.app.Activity;
import android.os.Handler;

import com.utils.service.AsyncHttpService;

import org.json.JSONObject;

public class PayService {

	Activity context;
	Handler handler;
	
	AsyncHttpService httpService;
	
	private final static int HANDLER_GET_KEY = 1000;
	private final static int HANDLER_REQUEST_PAY = 1001;
	private final static int HANDLER_REQUEST_PAY_RESPONSE = 1002;
	private final static int HANDLER_REFUND = 1003;
	private final static int HANDLER_SAVE_ALIPAY_RESULT = 1004;
	
	private String orderId;
	private String orderPayFlowId;
	private String orderPayFlowNo;
	private String tradeNo;
	private int payType;
	private String orderPayStatus;
	
	public PayService(Activity context, Handler handler) {
		this.context = context;
		this.handler = handler;
		initService();
	}
	
	
	private void initService() {
		httpService = new AsyncHttpService(context, handler);
	}
	
	public void requestPay(String orderId, int payType){
		this.orderId = orderId;
		// payType is an int, so it is always sent as a JSON number, while a null orderId drops its
		// key.
		this.payType = payType;
		
		try {
			String strUrl = String.format("%s/app/order/studentPayRequest.do", "http://app.school.example");
			
			JSONObject params = new JSONObject();
			params.put("orderId", this.orderId);
			params.put("payType", this.payType);
			
			httpService.callService(strUrl, 11, params);
		} catch (Exception e) {
		
		}
	}

	public void requestPayResponse(String orderPayFlowId, String orderPayFlowNo, String tradeNo){
		// orderPayFlowId and orderPayFlowNo are the same fields that saveAliResultToServer writes,
		// so they always hold the latest of either call.
		this.orderPayFlowId = orderPayFlowId;
		this.orderPayFlowNo = orderPayFlowNo;
		this.tradeNo = tradeNo;
		
		try {
			String strUrl = String.format("%s/app/order/studentPayResponse.do", "http://app.school.example");
			
			JSONObject params = new JSONObject();
			params.put("orderPayFlowId", this.orderPayFlowId);
			params.put("orderPayFlowNo", this.orderPayFlowNo);
			params.put("tradeNo", this.tradeNo);
			
			httpService.callService(strUrl, 12, params);
		} catch (Exception e) {
		
		}
	}

	public void getRefundDetail(String orderId) {
		// This reuses the orderId field that requestPay also sets, and it posts with code 2124.
		this.orderId = orderId;
		
		try {
			String strUrl = String.format("%s/app/order/refundDetail.do", "http://app.school.example");
			
			JSONObject params = new JSONObject();
			params.put("orderId", this.orderId);
			
			httpService.callService(strUrl, 2124, params);
		} catch (Exception e) {
		
		}
	}
	
	public void saveAliResultToServer(String orderPayFlowId, String orderPayFlowNo, String status) {
		this.orderPayFlowId = orderPayFlowId;
		this.orderPayFlowNo = orderPayFlowNo;
		// status is kept in orderPayStatus but sent under the key status, with code 9913.
		this.orderPayStatus = status;
		
		try {
			String strUrl = String.format("%s/app/order/studentPayAliPayResponse.do", "http://app.school.example");
			
			JSONObject params = new JSONObject();
			params.put("orderPayFlowId", this.orderPayFlowId);
			params.put("orderPayFlowNo", this.orderPayFlowNo);
			params.put("status", this.orderPayStatus );
			
			httpService.callService(strUrl, 9913, params);
		} catch (Exception e) {
		
		}	
	}
	
}
