/*
 * Fetches a student's training progress per course and the detail of one training appointment
 * through an AsyncHttpService built from the caller's Activity and Handler. Both methods store
 * their arguments in shared fields, build a JSON body from them, and post with code 215 or 216.
 */
package com.seltatix.anxinxueche.xueyuanduan.services;

import android.app.Activity;
import android.os.Handler;

import com.utils.service.AsyncHttpService;

import org.json.JSONObject;

public class TrainingService {

	Activity context;
	Handler handler;
	
	AsyncHttpService httpService;
	private SecurityKeyService securityKeyService;
	
	private final static int HANDLER_GET_KEY = 1000;
	private final static int HANDLER_GET_TRAINING_PROGRESS = 1001;
	private final static int HANDLER_GET_TRAINING_DETAIL = 1002;
	
	private String studentId;
	private String subject;
	private String appointmentId;
	private String subjectId;
	
	private int retryGetKeyCount;
	private int retryGetCount;
	
	public TrainingService(Activity context, Handler handler){
		this.context = context;
		this.handler = handler;
		initService();
	}
	
	private void initService() {
		httpService = new AsyncHttpService(context, handler);
	}
	
	public void getTrainingProgress(String studentId, String subject){
		retryGetCount = 0;
		retryGetKeyCount=0;
		
		this.studentId = studentId;
		// studentId is shared with getTrainingDetail, so whichever method runs last sets it.
		this.subject = subject;
		
		try {
			String strUrl = String.format("%s/app/student/queryKmProgressList.do", "http://app.school.example");
			
			JSONObject params = new JSONObject();
			params.put("studentId", this.studentId);
			// subject here and subjectId in getTrainingDetail are separate fields, sent under
			// separate keys.
			params.put("subject", this.subject);
			
			httpService.callService(strUrl, 215, params);
		
		} catch (Exception e) {
			
		}
	
	}

	public void getTrainingDetail(String appointmentId, String studentId,
			String subjectId) {
		
		retryGetCount = 0;
		retryGetKeyCount=0;
		
		this.appointmentId = appointmentId;
		this.studentId = studentId;
		// All three values may be null. Each null one is dropped from the body by put, and the
		// request is still sent with whatever keys remain.
		this.subjectId = subjectId;
		
		try {
			String strUrl = String.format("%s/app/student/querySubjectDetails.do", "http://app.school.example");
			
			JSONObject params = new JSONObject();
			params.put("appointmentId", this.appointmentId);
			params.put("studentId", this.studentId);
			params.put("subjectId", this.subjectId);
			
			httpService.callService(strUrl, 216, params);
		
		} catch (Exception e) {
			
		}
	}
}
