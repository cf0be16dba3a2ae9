/*
 * One step of a refund's progress: an id, a name and the time that step was checked, all strings
 * with plain accessors.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

public class RefundProgress {
	/**
	 * The spelling progesss carries into the getter and setter names, so any property-name mapping
	 * must use it exactly.
	 */
	private String progesssId;		// 已退款的进度的Id
	private String progesssName;  	// 已退款进度的名字
	private String checkedTime;		// 此退款点的退款时间
		
	public String getProgesssId() {
		return progesssId;
	}
	public void setProgesssId(String progesssId) {
		this.progesssId = progesssId;
	}
	public String getProgesssName() {
		return progesssName;
	}
	public void setProgesssName(String progesssName) {
		this.progesssName = progesssName;
	}
	public String getCheckedTime() {
		return checkedTime;
	}
	public void setCheckedTime(String checkedTime) {
		this.checkedTime = checkedTime;
	} 
	
}
