/*
 * Wraps a list of Appointment objects. The list is stored by reference as given and is null until
 * set.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

import java.util.List;

public class SubjectProgress {
	private List<Appointment> appointmentList;

	public List<Appointment> getAppointmentList() {
		return appointmentList;
	}

	public void setAppointmentList(List<Appointment> appointmentList) {
		this.appointmentList = appointmentList;
	}
}
