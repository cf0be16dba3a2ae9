/*
 * Serializable record of one student booking: order and appointment ids, coach, subject, date and
 * slot, statuses, QR code, card swipe times, comment marker and the amount paid. All fields are
 * public strings. Only getOrderPay does work: it turns the stored cents into a two-decimal yuan
 * string, so reading it back differs from what setOrderPay stored.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * 项目名称：anxinxueche
 * 类名称：ItemMyAppoint
 * 类描述：学员的预约
 */
public class ItemMyAppoint  implements Serializable{

    /**
     * Order id and appointment id are kept apart; one order may carry a separate appointment id,
     * and the appointment status below belongs to the latter.
     */
    public String orderId;     //订单（报名）ID
    public String appointmentId;  // 预约ID
    public String orderNo;
    public String orderTime;
    public String coachName;
    public String coachHeadUrl;
    public String sujectName;
    public String subjectId;
    public String workDate;    //约车日期
    public String timeSlot;    //约车时间段
    /**
     * Raw status value; the readable name is kept separately in orderStatusName and is not derived
     * from it here.
     */
    public String orderStatus;
    public String appointStatus;   // 此预约ID对应的预约状态
    public String orderStatusName;
    /**
     * Raw amount in cents as text; read the field directly for cents, or getOrderPay for yuan.
     */
    public String orderPay;    // 支付的款项，单位为分
    public  String qrCode;
    public String attendTime;     //上车刷卡时间
    public String apartTime;      //下车刷卡时间
    /**
     * A string marker, not a boolean; callers compare its text to tell whether an evaluation
     * exists.
     */
    public String comment;        // 是否评价

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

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

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getCoachName() {
        return coachName;
    }

    public void setCoachName(String coachName) {
        this.coachName = coachName;
    }

    public String getCoachHeadUrl() {
        return coachHeadUrl;
    }

    public void setCoachHeadUrl(String coachHeadUrl) {
        this.coachHeadUrl = coachHeadUrl;
    }

    public String getSujectName() {
        return sujectName;
    }

    public void setSujectName(String sujectName) {
        this.sujectName = sujectName;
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

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getAppointStatus() {
        return appointStatus;
    }

    public void setAppointStatus(String appointStatus) {
        this.appointStatus = appointStatus;
    }

    public String getOrderStatusName() {
        return orderStatusName;
    }

    public void setOrderStatusName(String orderStatusName) {
        this.orderStatusName = orderStatusName;
    }

    /**
     * Converts the stored cents to yuan text: "12345" gives "123.45" and "5" gives "0.05". A null
     * orderPay makes Float.parseFloat throw NullPointerException, and non-numeric text throws
     * NumberFormatException.
     */
    public String getOrderPay() {
        float n=Float.parseFloat(this.orderPay)/100;   // 得到元
        // At least one integer digit and exactly two decimals, so 0.5 prints as "0.50"; the float
        // math happens before formatting.
        DecimalFormat fnum = new DecimalFormat("##0.00");
        return fnum.format(n);
    }

    /**
     * Stores the raw cents unchanged, so setOrderPay("1250") followed by getOrderPay() returns
     * "12.50", not "1250".
     */
    public void setOrderPay(String orderPay) {
        this.orderPay = orderPay;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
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
}
