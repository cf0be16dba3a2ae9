/*
 * One bookable slot of a subject on a workDate. The scheduleId, start and end times and
 * subjectName are strings, and appointmentNum and appointedNum are ints that default to 0. All
 * values are kept exactly as set.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

public class SubjectSchedule {
	private String scheduleId;
	private String startTime;
	private String endTime;
	private String subjectName;
	private String workDate;
	/**
	 * The two counts are set independently. Nothing keeps appointedNum at or below appointmentNum,
	 * so a caller comparing them must not assume that order.
	 */
	private int appointmentNum;
	private int appointedNum;

	public String getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getWorkDate() {
		return workDate;
	}

	public void setWorkDate(String workDate) {
		this.workDate = workDate;
	}

	public int getAppointmentNum() {
		return appointmentNum;
	}

	public void setAppointmentNum(int appointmentNum) {
		this.appointmentNum = appointmentNum;
	}

	public int getAppointedNum() {
		return appointedNum;
	}

	public void setAppointedNum(int appointedNum) {
		this.appointedNum = appointedNum;
	}
}
