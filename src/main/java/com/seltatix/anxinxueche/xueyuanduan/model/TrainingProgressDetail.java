/*
 * Serializable bundle for one appointment's training detail: its id and time plus nested
 * appointment details, training log and coach evaluation, each reachable through plain accessors.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

import java.io.Serializable;

public class TrainingProgressDetail  implements Serializable{
	private String appointmentId;    // 学员的预约ID
	private String appoitTime;        // 预约的时间
	/**
	 * Java serialization of this object also writes these nested objects, so their types must
	 * implement Serializable or writeObject throws NotSerializableException.
	 */
	private TrainingProgressDetailAppoint appointment; // 预约对应的详细信息
	/**
	 * May be null when no training log exists for the appointment; the getter returns it as is.
	 */
	private ProgressLog log;			// 预约对应的训练记录
	/**
	 * Returned as stored, null if unset, so callers check it before showing the evaluation.
	 */
	private EvaluteToCoach evalute;		// 预约对应的评价信息

    public String getAppointmentId() {
        return appointmentId;
    }

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    public String getAppoitTime() {
        return appoitTime;
    }

    public void setAppoitTime(String appoitTime) {
        this.appoitTime = appoitTime;
    }

    public TrainingProgressDetailAppoint getAppointment() {
		return appointment;
	}
	public void setAppointment(TrainingProgressDetailAppoint appointment) {
		this.appointment = appointment;
	}
	public ProgressLog getLog() {
		return log;
	}
	public void setLog(ProgressLog log) {
		this.log = log;
	}
	public EvaluteToCoach getEvalute() {
		return evalute;
	}
	public void setEvalute(EvaluteToCoach evalute) {
		this.evalute = evalute;
	}
	
}
