/*
 * Carries an order's id, number, price, work date and time slot as plain strings. It is
 * Serializable, so Java serialization can write it out as a whole, and any field added to it must
 * be serializable too.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

import java.io.Serializable;

public class AppointOrder implements Serializable {
	private String orderId;
	private String orderNo;
	private String orderPrice;
	private String workDate;
	private String timeSlot;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}

	public String getWorkDate() {
		return workDate;
	}

	public void setWorkDate(String workDate) {
		this.workDate = workDate;
	}

	public String getTimeSlot() {
		return timeSlot;
	}

	public void setTimeSlot(String timeSlot) {
		this.timeSlot = timeSlot;
	}
}
