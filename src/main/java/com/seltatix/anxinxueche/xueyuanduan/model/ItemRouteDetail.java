/*
 * One stop on a route: its time and station texts and an ischeck flag. The flag stays false until
 * it is set.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

public class ItemRouteDetail {
	private String time;
	private String station;
	private boolean ischeck;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStation() {
		return station;
	}

	public void setStation(String station) {
		this.station = station;
	}

	public boolean isIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}
}
