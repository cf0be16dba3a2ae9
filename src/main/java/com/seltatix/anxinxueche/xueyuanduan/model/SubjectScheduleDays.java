/*
 * Holds one workDate string, null until set, with no date parsing.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

public class SubjectScheduleDays {
	private String workDate;

	public String getWorkDate() {
		return workDate;
	}

	public void setWorkDate(String workDate) {
		this.workDate = workDate;
	}
}
