/*
 * Holds a school's booking rules: days ahead for course booking, bus booking lead hours and
 * cutoff, course interval, evaluation look-back days, cancellation limit and penalty count. Every
 * value is a string with plain accessors and no parsing.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

/**
 * 项目名称：anxinxueche<br/>
 * 类描述：对学校参数的描述<br/>
 */
public class SchoolParams {
    /**
     * Callers must parse this to a number and handle null or non-numeric text themselves.
     */
    private String aheadDay;    // 课程的约车预约的提前天数
    private String busAppointAheadHour; // 班车预约提前的小时数
    /**
     * The cutoff is kept as raw text; its format is not checked here, so comparisons depend on the
     * caller's parsing.
     */
    private String busAppointEndTime; // 班车预约的截止时间
    /**
     * Minutes as text; converting to a time span is left to callers.
     */
    private String courseIntervalMinutes; // 课程的间隔时间分钟数
    private String coachStudyLogTermDay; // 评价的最近学习记录天数
    /**
     * Kept as text; this class does not enforce the limit, it only carries it.
     */
    private String cancleAppointmentLimit; // 取消预约的限制
    /**
     * A count carried as a string; no check here stops cancellations once it is reached.
     */
    private String penalty;     // 预约违约次数

    public String getAheadDay() {
        return aheadDay;
    }

    public void setAheadDay(String aheadDay) {
        this.aheadDay = aheadDay;
    }

    public String getBusAppointAheadHour() {
        return busAppointAheadHour;
    }

    public void setBusAppointAheadHour(String busAppointAheadHour) {
        this.busAppointAheadHour = busAppointAheadHour;
    }

    public String getBusAppointEndTime() {
        return busAppointEndTime;
    }

    public void setBusAppointEndTime(String busAppointEndTime) {
        this.busAppointEndTime = busAppointEndTime;
    }

    public String getCourseIntervalMinutes() {
        return courseIntervalMinutes;
    }

    public void setCourseIntervalMinutes(String courseIntervalMinutes) {
        this.courseIntervalMinutes = courseIntervalMinutes;
    }

    public String getCoachStudyLogTermDay() {
        return coachStudyLogTermDay;
    }

    public void setCoachStudyLogTermDay(String coachStudyLogTermDay) {
        this.coachStudyLogTermDay = coachStudyLogTermDay;
    }

    public String getCancleAppointmentLimit() {
        return cancleAppointmentLimit;
    }

    public void setCancleAppointmentLimit(String cancleAppointmentLimit) {
        this.cancleAppointmentLimit = cancleAppointmentLimit;
    }

    public String getPenalty() {
        return penalty;
    }

    public void setPenalty(String penalty) {
        this.penalty = penalty;
    }
}
