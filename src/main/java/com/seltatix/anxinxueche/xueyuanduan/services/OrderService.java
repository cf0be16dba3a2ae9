/*
 * Sends the student's order requests: listing orders with paging, reading one order, cancelling
 * with a reason, and rating a coach for an appointment. Every method copies its arguments into
 * fields shared by all four calls. It then builds a JSON body from those fields and hands it, with
 * an endpoint address and a code from 2115 to 2118, to one AsyncHttpService. That service is built
 * from the caller's Activity and Handler.
 */
package com.seltatix.anxinxueche.xueyuanduan.services;

import android.app.Activity;
import android.os.Handler;

import com.utils.service.AsyncHttpService;

import org.json.JSONObject;

public class OrderService {

	Activity context;
	Handler handler;
	
	AsyncHttpService httpService;
	private SecurityKeyService securityKeyService;
	
	private final static int HANDLER_GET_KEY = 1000;
	private final static int HANDLER_GET_MY_ORDER = 1001;
	private final static int HANDLER_GET_MY_ORDER_DETAIL = 1002;
	private final static int HANDLER_CANCEL_ORDER = 1003;
	private final static int HANDLER_EVALUATE_ORDER = 1004;
	
	private int pageSize;
	private int pageNum;
	private String studentId;
	private String orderId;
	private String reason;
	private String appointmentId;//预约id
	private String attitude;
	private String train;
	private String evaluation;
	
	private int retryGetKeyCount;
	private int retryGetCount;
	
	public OrderService(Activity context, Handler handler){
		this.context = context;
		this.handler = handler;
		initService();
	}
	
	private void initService() {
		httpService = new AsyncHttpService(context, handler);
	}
	
	public void getMyOrders(String studentId,String orderId,int pageSize,int pageNum){
		
		retryGetCount = 0;
		retryGetKeyCount=0;
		
		// orderId may be null. For example, ("s1", null, 10, 1) drops the orderId key and sends
		// studentId "s1", pageNum 1 and pageSize 10 as JSON numbers.
		this.studentId = studentId;
		this.orderId = orderId;
		this.pageSize = pageSize;
		this.pageNum = pageNum;
		
		
		try {
			String strUrl = String.format("%s/app/order/myOrderList.do", "http://app.school.example");
			
			JSONObject params = new JSONObject();
			params.put("studentId", this.studentId);
			params.put("orderId", this.orderId);
			// pageNum and pageSize are ints, so they are always present in the body, even when
			// zero.
			params.put("pageNum", this.pageNum);
			params.put("pageSize", this.pageSize);
			
			httpService.callService(strUrl, 2115, params);
		
		} catch (Exception e) {
			
		}
		
	}

	public void  getMyOrderDetail(String orderId) {
		
		retryGetCount = 0;
		retryGetKeyCount=0;
		
		// Only orderId is replaced here. The paging fields keep whatever the last getMyOrders call
		// set.
		this.orderId = orderId;
		
		try {
			String strUrl = String.format("%s/app/order/orderDetail.do", "http://app.school.example");
			
			JSONObject params = new JSONObject();
			params.put("orderId", this.orderId);
			
			httpService.callService(strUrl, 2116, params);
		} catch (Exception e) {
			
		}
		
	}
	
	public void cancelOrder(String orderId,String reason) {
		retryGetCount = 0;
		retryGetKeyCount=0;
		
		this.orderId = orderId;
		this.reason = reason;
		
		
		try {
			String strUrl = String.format("%s/app/order/cancleOrder.do", "http://app.school.example");
			
			JSONObject params = new JSONObject();
			params.put("orderId", this.orderId);
			// The field named reason is sent under the key cancelCause.
			params.put("cancelCause", this.reason);
			
			httpService.callService(strUrl, 2117, params);
		} catch (Exception e) {
			
		}
		
	}
	
	public void evaluateOrder(String appointmentId, String attitude,String train,String evaluation){
		retryGetCount = 0;
		retryGetKeyCount=0;
		
		// The appointment id, not an order id, identifies what is rated. The three rating values
		// are passed through as strings without checks.
		this.appointmentId = appointmentId;
		this.attitude = attitude;
		this.train = train;
		this.evaluation = evaluation;
		
		
		try {
			String strUrl = String.format("%s/app/order/evaluateForCoach.do", "http://app.school.example");
			
			JSONObject params = new JSONObject();
			params.put("appointmentId", this.appointmentId);
			params.put("attitude", this.attitude);
			params.put("train", this.train);
			params.put("evaluation", this.evaluation);
			
			httpService.callService(strUrl, 2118, params);
		} catch (Exception e) {
			
		}
		
	}
	
	private void getKey(){
		
	}
	
}
