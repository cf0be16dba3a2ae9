/*
 * Carries one record with a head image, student name, time, student id, attitude, train and
 * content, all as strings. It is Serializable, so it can be written out as a whole, and any field
 * added to it must be serializable as well. attitude and train are held as text, so any numeric
 * use needs parsing first.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

import java.io.Serializable;

public class EvaluteToCoach implements Serializable {
	private String headImg;
	private String studentName;
	private String evaluteTime;
	private String studentId;
	private String attitude;
	private String train;
	private String content;

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getEvaluteTime() {
		return evaluteTime;
	}

	public void setEvaluteTime(String evaluteTime) {
		this.evaluteTime = evaluteTime;
	}

	public String getStudentId() {
		return studentId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public String getAttitude() {
		return attitude;
	}

	public void setAttitude(String attitude) {
		this.attitude = attitude;
	}

	public String getTrain() {
		return train;
	}

	public void setTrain(String train) {
		this.train = train;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
