/*
 * Display row for a shuttle bus booking: date, direction, route, plate, station and time, all as
 * plain strings.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

/**
 * Fields are public as well as exposed through accessors, so callers can bypass the setters, and
 * the accessors add no checks or conversion.
 */
public class ItemBusAppoint {
	// 班车预约中班车的需显示的内容
	public String date;		// 显示的日期
	/**
	 * Free text holding either the boarding or the alighting direction; no values are enforced
	 * here.
	 */
	public String direct;		// 上车与下车,这里的的内容包括上车与下车
	public String rote;		// 路线，车上设置的路线
	public String carnumber;		// 车牌号
	public String busstation;		// 班车站点
	public String time;		// 班车预计时间
	
	
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getDirect() {
		return direct;
	}
	public void setDirect(String direct) {
		this.direct = direct;
	}
	public String getRote() {
		return rote;
	}
	public void setRote(String rote) {
		this.rote = rote;
	}
	public String getCarnumber() {
		return carnumber;
	}
	public void setCarnumber(String carnumber) {
		this.carnumber = carnumber;
	}
	public String getBusstation() {
		return busstation;
	}
	public void setBusstation(String busstation) {
		this.busstation = busstation;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
	
}
