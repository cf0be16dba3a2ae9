/*
 * Wraps one text value for a grid cell, reachable as a public field and through a getter and
 * setter.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

public class ItemGridView {
	public String tv_time;		// GridView显示的内容

	public String getTv_time() {
		return tv_time;
	}

	public void setTv_time(String tv_time) {
		this.tv_time = tv_time;
	}

}
