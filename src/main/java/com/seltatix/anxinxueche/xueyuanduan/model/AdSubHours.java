/*
 * Carries a subject id together with its finished and standard hours, all kept as strings exactly
 * as received, so callers must parse them before doing any arithmetic.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

public class AdSubHours {
	private String subjectId;
	private String finishHours;
	private String standardHours;

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getFinishHours() {
		return finishHours;
	}

	public void setFinishHours(String finishHours) {
		this.finishHours = finishHours;
	}

	public String getStandardHours() {
		return standardHours;
	}

	public void setStandardHours(String standardHours) {
		this.standardHours = standardHours;
	}
}
