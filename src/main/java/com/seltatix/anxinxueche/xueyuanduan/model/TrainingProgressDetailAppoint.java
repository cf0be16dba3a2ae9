/*
 * A Serializable record of one appointment: its appointStatus, the workDate, start and end times,
 * a timeSpan text, the subjectName and the trainPlace. All seven fields are strings kept as set,
 * so the record can go into an Intent extra whole. Nothing parses the times or checks that
 * timeSpan matches them.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

import java.io.Serializable;

public class TrainingProgressDetailAppoint implements Serializable {
	/**
	 * appointStatus is free text here, and no set of values is enforced.
	 */
	private String appointStatus;
	private String workDate;
	private String startTime;
	private String endTime;
	private String timeSpan;
	private String subjectName;
	private String trainPlace;

	public String getAppointStatus() {
		return appointStatus;
	}

	public void setAppointStatus(String appointStatus) {
		this.appointStatus = appointStatus;
	}

	public String getWorkDate() {
		return workDate;
	}

	public void setWorkDate(String workDate) {
		this.workDate = workDate;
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

	public String getTimeSpan() {
		return timeSpan;
	}

	public void setTimeSpan(String timeSpan) {
		this.timeSpan = timeSpan;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getTrainPlace() {
		return trainPlace;
	}

	public void setTrainPlace(String trainPlace) {
		this.trainPlace = trainPlace;
	}
}
