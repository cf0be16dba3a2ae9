/*
 * Refund summary: total, school fee and amount actually refunded as strings, plus the list of
 * RefundProgress steps.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

import java.util.List;

public class RefundResponse {
	/**
	 * All three amounts are strings with no arithmetic here; realRefundment is not computed from
	 * total minus damage in this class.
	 */
	private String totalRefundment;		// 退款总金额
	private String damage;		// 学校的收费，即退款手续费
	private String realRefundment;		// 退款的差额，即学员实际退款总金额
	private List<RefundProgress> refundProgress;		// 退款的进度
	
	public String getTotalRefundment() {
		return totalRefundment;
	}
	public void setTotalRefundment(String totalRefundment) {
		this.totalRefundment = totalRefundment;
	}
	public String getDamage() {
		return damage;
	}
	public void setDamage(String damage) {
		this.damage = damage;
	}
	public String getRealRefundment() {
		return realRefundment;
	}
	public void setRealRefundment(String realRefundment) {
		this.realRefundment = realRefundment;
	}
	/**
	 * Returns the held list itself, or null if never set, so changes made by callers show up in
	 * this object.
	 */
	public List<RefundProgress> getRefundProgress() {
		return refundProgress;
	}
	public void setRefundProgress(List<RefundProgress> refundProgress) {
		this.refundProgress = refundProgress;
	}
	
}
