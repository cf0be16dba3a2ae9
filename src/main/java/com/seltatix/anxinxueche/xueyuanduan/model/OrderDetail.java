/*
 * Holds one order's details: the order number and status, the coach's name, age, picture address,
 * star level and id, the pay total and memo, the booked day with its start and end times, and
 * several other time texts. Every value except coachId is a String, stored exactly as set with no
 * parsing or checks, so its format is whatever the setter was given. Fields never set read back as
 * null, and coachId reads back as 0.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

public class OrderDetail {
	private String orderNo;
	private String coachHeadUrl;
	private String coachName;
	private String coachAge;
	/**
	 * The pay total stays as text. Any sum or comparison must parse it first, and it is null if it
	 * was never set.
	 */
	private String totalPay;
	private String starLevel;
	private String memo;
	private String workDate;
	private String startTime;
	private String endTime;
	private String realType;
	private String createTime;
	/**
	 * orderStatus is an opaque string here, and nothing in this class maps it to states.
	 */
	private String orderStatus;
	private String attendTime;
	private String apartTime;
	private String appointmentId;
	/**
	 * This is the only numeric field. Being an int, an unset id reads as 0 rather than null, so a
	 * caller cannot tell an unset id from a real 0.
	 */
	private int coachId;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getCoachHeadUrl() {
		return coachHeadUrl;
	}

	public void setCoachHeadUrl(String coachHeadUrl) {
		this.coachHeadUrl = coachHeadUrl;
	}

	public String getCoachName() {
		return coachName;
	}

	public void setCoachName(String coachName) {
		this.coachName = coachName;
	}

	public String getCoachAge() {
		return coachAge;
	}

	public void setCoachAge(String coachAge) {
		this.coachAge = coachAge;
	}

	public String getTotalPay() {
		return totalPay;
	}

	public void setTotalPay(String totalPay) {
		this.totalPay = totalPay;
	}

	public String getStarLevel() {
		return starLevel;
	}

	public void setStarLevel(String starLevel) {
		this.starLevel = starLevel;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getWorkDate() {
		return workDate;
	}

	public void setWorkDate(String workDate) {
		this.workDate = workDate;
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

	public String getRealType() {
		return realType;
	}

	public void setRealType(String realType) {
		this.realType = realType;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getAttendTime() {
		return attendTime;
	}

	public void setAttendTime(String attendTime) {
		this.attendTime = attendTime;
	}

	public String getApartTime() {
		return apartTime;
	}

	public void setApartTime(String apartTime) {
		this.apartTime = apartTime;
	}

	public String getAppointmentId() {
		return appointmentId;
	}

	public void setAppointmentId(String appointmentId) {
		this.appointmentId = appointmentId;
	}

	public int getCoachId() {
		return coachId;
	}

	public void setCoachId(int coachId) {
		this.coachId = coachId;
	}
}
