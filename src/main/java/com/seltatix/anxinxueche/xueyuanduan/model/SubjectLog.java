/*
 * One training log entry: the day (wordDate), start and end times, a timeSlot text, the
 * workSubject, the coach's name and picture address, and a content text with a level. All nine
 * fields are plain strings, stored as set and null until set. The class does no formatting or
 * checking.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

public class SubjectLog {
	private String wordDate;
	private String startTime;
	private String endTime;
	/**
	 * timeSlot is kept apart from startTime and endTime. Nothing here derives one from the others,
	 * so they can disagree.
	 */
	private String timeSlot;
	private String workSubject;
	private String coachUrl;
	private String coachName;
	private String content;
	private String level;

	public String getWordDate() {
		return wordDate;
	}

	public void setWordDate(String wordDate) {
		this.wordDate = wordDate;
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

	public String getTimeSlot() {
		return timeSlot;
	}

	public void setTimeSlot(String timeSlot) {
		this.timeSlot = timeSlot;
	}

	public String getWorkSubject() {
		return workSubject;
	}

	public void setWorkSubject(String workSubject) {
		this.workSubject = workSubject;
	}

	public String getCoachUrl() {
		return coachUrl;
	}

	public void setCoachUrl(String coachUrl) {
		this.coachUrl = coachUrl;
	}

	public String getCoachName() {
		return coachName;
	}

	public void setCoachName(String coachName) {
		this.coachName = coachName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
