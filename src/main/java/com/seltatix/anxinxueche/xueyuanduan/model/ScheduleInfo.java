/*
 * A Serializable description of one scheduled slot: its scheduleId, start and end times and
 * subject, all strings kept as set. Being Serializable lets it travel whole in an Intent extra.
 * Nothing checks that the end comes after the start.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

import java.io.Serializable;

public class ScheduleInfo implements Serializable {
	private String scheduleId;
	private String startTime;
	private String endTime;
	private String subject;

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

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
