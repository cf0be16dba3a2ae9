/*
 * Hours for one subject: subId and subName, plus finishhours against totalHours as ints that
 * default to 0. Nothing bounds these values, so a caller working out a share must guard against a
 * totalHours of 0.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

public class SubjectHour {
	private String subId;
	private String subName;
	private int finishhours;
	private int totalHours;

	public String getSubId() {
		return subId;
	}

	public void setSubId(String subId) {
		this.subId = subId;
	}

	public String getSubName() {
		return subName;
	}

	public void setSubName(String subName) {
		this.subName = subName;
	}

	public int getFinishhours() {
		return finishhours;
	}

	public void setFinishhours(int finishhours) {
		this.finishhours = finishhours;
	}

	public int getTotalHours() {
		return totalHours;
	}

	public void setTotalHours(int totalHours) {
		this.totalHours = totalHours;
	}
}
