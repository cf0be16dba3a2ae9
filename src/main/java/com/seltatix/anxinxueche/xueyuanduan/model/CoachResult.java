/*
 * subjectlist stays null until it is set, so callers must check it before iterating. It is filled
 * through its setter alongside the inherited Result fields.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

import com.seltatix.anxinxueche.xueyuanduan.api.Result;

import java.util.List;

/**
 * The coach-schedule reply: a Result that also carries the subjects to choose from.
 */
public class CoachResult extends Result {
	private List<CoachSubjectType> subjectlist;

	public List<CoachSubjectType> getSubjectlist() {
		return subjectlist;
	}

	public void setSubjectlist(List<CoachSubjectType> subjectlist) {
		this.subjectlist = subjectlist;
	}
}
