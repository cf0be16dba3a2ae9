/*
 * Sends the course-booking requests: course hours, course history, monthly and daily schedules,
 * creating an appointment, and listing coaches free in a time range. All six methods share one
 * AsyncHttpService built from the caller's Activity and Handler. They also share one set of
 * fields, which each call overwrites with its own arguments before building a JSON body from those
 * fields. So the fields hold a mix of values from whichever calls ran last, and only the keys each
 * method puts are sent.
 */
package com.seltatix.anxinxueche.xueyuanduan.services;

import android.app.Activity;
import android.os.Handler;

import com.utils.service.AsyncHttpService;

import org.json.JSONObject;

public class SubjectService {

	Activity context;
	Handler handler;

	AsyncHttpService httpService;

	private String subject;
	private String studentId;
	private String schoolId;
	private String subSubject;
	private String month;
	private String workDate;
	private String scheduleId;
	private String startTime;
	private String endTime;
	private String sort;
	private String sortType;
	private int pageNum;
	private int pageSize;

	

	public SubjectService(Activity context, Handler handler) {
		this.context = context;
		this.handler = handler;
		initService();
	}

	private void initService() {
		httpService = new AsyncHttpService(context, handler);
	}

	/**
	 * 获取课程时间信息
	 * @param studentId
	 * @param subject
	 * @param schoolId
	 */
	public void getSubjectHours(String studentId, String subject,
			String schoolId) {
		// This method sends code 214, the same integer that BillService sends for its own request.
		this.studentId = studentId;
		this.subject = subject;
		this.schoolId = schoolId;

		try {
			String strUrl = String.format("%s/app/student/queryKmFirst.do",
					"http://app.school.example");

			JSONObject params = new JSONObject();
			params.put("studentId", this.studentId);
			params.put("subject", this.subject);
			params.put("schoolId", this.schoolId);

			// A null subject or schoolId makes put drop that key, so the body can shrink to
			// studentId alone.
			httpService.callService(strUrl, 214,
					params);

		} catch (Exception e) {

		}

	}

	/**
	 * 获取课程历史时间信息
	 * @param studentId
	 * @param subject
	 * @param subSubject
	 */
	public void getSubjectLog(String studentId, String subject,
			String subSubject) {

		// subSubject is set only here. Every other method leaves it at its last value, and none of
		// them sends it.
		this.studentId = studentId;
		this.subject = subject;
		this.subSubject = subSubject;

		try {
			String strUrl = String.format(
					"%s/app/subject/querySubjctLog.do",
					"http://app.school.example");

			JSONObject params = new JSONObject();
			params.put("studentId", this.studentId);
			params.put("subject", this.subject);
			params.put("subSubject",this.subSubject);
			// This sends code 217, the same integer AdService.getSubHours uses.
			httpService.callService(strUrl, 217,
					params);

		} catch (Exception e) {

		}

	}

	/**
	 * 获取课程日程信息
	 * @param subject
	 * @param month
	 * @param schoolId
	 */
	public void getSubjectScheduleByMonth(String subject, String month,
			String schoolId) {
		this.subject = subject;
		// month is passed through as a string, with no format check before sending.
		this.month = month;
		this.schoolId = schoolId;

		try {
			String strUrl = String.format(
					"%s/app/student/queryScheduleByMon.do",
					"http://app.school.example");

			JSONObject params = new JSONObject();
			params.put("month", this.month);
			params.put("subject", this.subject);
			params.put("schoolId", this.schoolId);
			httpService.callService(strUrl, 218,
					params);

		} catch (Exception e) {

		}

	}
	
	/**
	 * 获取课程时间段信息
	 * @param subject
	 * @param workDate
	 * @param schoolId
	 */
	public void getSubjectSchedules(String subject, String workDate,
			String schoolId) {
		this.subject = subject;
		// workDate is shared with getScheduleByCoachAndTime, so a later call there overwrites the
		// value set here.
		this.workDate = workDate;
		this.schoolId = schoolId;

		try {
			String strUrl = String.format(
					"%s/app/student/queryScheduleByDate.do",
					"http://app.school.example");

			JSONObject params = new JSONObject();
			params.put("workDate", this.workDate);
			params.put("subject", this.subject);
			params.put("schoolId", this.schoolId);
			httpService.callService(strUrl, 219,
					params);

		} catch (Exception e) {

		}

	}

	/**
	 * 提交预约课程
	 * @param studentId
	 * @param scheduleId
	 * @param schoolId
	 */
	public void getSubjectAppointOrder(String studentId, String scheduleId, String schoolId) {

		// scheduleId is set only by this method. The body sends studentId, scheduleId and schoolId
		// with code 2110.
		this.studentId = studentId;
		this.scheduleId = scheduleId;
		this.schoolId = schoolId;

		try {
			String strUrl = String.format("%s/app/student/createAppointment.do", "http://app.school.example");

			JSONObject params = new JSONObject();
			params.put("studentId", this.studentId);
			params.put("scheduleId", this.scheduleId);
			params.put("schoolId", this.schoolId);

			httpService.callService(strUrl, 2110, params);

		} catch (Exception e) {

		}
		
	}
	
	/**
	 * 获取可预约教练信息
	 * @param schoolId
	 * @param workDate
	 * @param startTime
	 * @param endTime
	 * @param subject
	 * @param sort
	 * @param sortType
	 * @param pageSize
	 * @param pageNum
	 * @param studentId
	 */
	public void  getScheduleByCoachAndTime(String schoolId,
			String workDate, String startTime, String endTime, String subject,
			String sort, String sortType, int pageSize, int pageNum, String studentId) {

		// Nine arguments are stored, but studentId is not: the body takes it straight from the
		// parameter, and the studentId field keeps the value from an earlier call.
		this.schoolId = schoolId;
		this.workDate = workDate;
		this.startTime = startTime;
		this.endTime = endTime;
		this.subject = subject;
		this.sort = sort;
		this.sortType = sortType;
		this.pageSize = pageSize;
		this.pageNum = pageNum;

		try {
			String strUrl = String.format("%s/app/coach/haveAppointmentedCoachList.do", "http://app.school.example");

			JSONObject params = new JSONObject();
			params.put("workDate", this.workDate);
			params.put("schoolId", this.schoolId);
			params.put("startTime", this.startTime);
			params.put("endTime", this.endTime);
			params.put("subject", this.subject);
			params.put("sort", this.sort);
			params.put("sortType", this.sortType);
			// For example, pageSize 10 and pageNum 2 go as the numbers 10 and 2. Null sort or
			// sortType strings drop their keys instead.
			params.put("pageSize", this.pageSize);
			params.put("pageNum", this.pageNum);
			params.put("studentId", studentId);

			httpService.callService(strUrl, 2113, params);

		} catch (Exception e) {

		}
	}
}
