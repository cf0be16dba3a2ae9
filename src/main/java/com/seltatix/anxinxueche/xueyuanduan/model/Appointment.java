/*
 * Carries one appointment: its id, subject id and name, work date, time slot and target hours, all
 * as strings. The training-progress adapter shows workDate, timeSlot, targetHours and subjectName
 * in each child row. Unlike AppointOrder, it is not Serializable.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

public class Appointment {
	private String appointmentId;
	private String subjectId;
	private String workDate;
	private String timeSlot;
	/**
	 * It is shown as text, so it is kept as a string rather than a number.
	 */
	private String targetHours;
	private String subjectName;

	public String getAppointmentId() {
		return appointmentId;
	}

	public void setAppointmentId(String appointmentId) {
		this.appointmentId = appointmentId;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getWorkDate() {
		return workDate;
	}

	public void setWorkDate(String workDate) {
		this.workDate = workDate;
	}

	public String getTimeSlot() {
		return timeSlot;
	}

	public void setTimeSlot(String timeSlot) {
		this.timeSlot = timeSlot;
	}

	public String getTargetHours() {
		return targetHours;
	}

	public void setTargetHours(String targetHours) {
		this.targetHours = targetHours;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
}
