/*
 * Carries a coach's head image, star number, name and memo as strings, plus a list of ScheduleInfo
 * entries. It is Serializable, so ScheduleInfo must be serializable too for the whole object to be
 * written out.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

import java.io.Serializable;
import java.util.List;

public class CoachSchedule implements Serializable {
	private String headimg;
	private String starNum;
	private String coachName;
	private String memo;
	/**
	 * Null until set; the list is kept as it is given, not copied.
	 */
	private List<ScheduleInfo> scheduleInfo;

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getStarNum() {
		return starNum;
	}

	public void setStarNum(String starNum) {
		this.starNum = starNum;
	}

	public String getCoachName() {
		return coachName;
	}

	public void setCoachName(String coachName) {
		this.coachName = coachName;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public List<ScheduleInfo> getScheduleInfo() {
		return scheduleInfo;
	}

	public void setScheduleInfo(List<ScheduleInfo> scheduleInfo) {
		this.scheduleInfo = scheduleInfo;
	}
}
