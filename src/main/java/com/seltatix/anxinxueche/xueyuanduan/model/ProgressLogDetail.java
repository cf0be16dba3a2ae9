/*
 * A Serializable entry in a ProgressLog's list, holding subject, trainNum, success and content as
 * strings kept as set. success and trainNum are text rather than a boolean and a number, so
 * callers compare or parse them themselves.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

import java.io.Serializable;

public class ProgressLogDetail implements Serializable {
	private String subject;
	private String trainNum;
	private String success;
	private String content;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTrainNum() {
		return trainNum;
	}

	public void setTrainNum(String trainNum) {
		this.trainNum = trainNum;
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
