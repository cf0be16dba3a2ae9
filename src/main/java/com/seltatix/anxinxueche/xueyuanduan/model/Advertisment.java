/*
 * Serializable holder for one ad: the image URL, the URL to open and how long the image is shown,
 * kept together so the whole object can be passed or stored at once.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

import java.io.Serializable;

/**
 * 类描述： 广告图的相关信息<br/>
 */

public class Advertisment implements Serializable{
	private String adsImg;		// 广告图的url
	private String visUrl;		// 跳转的url
	private int time;		// 广告图的显示时间
	
	public String getAdsImg() {
		return adsImg;
	}
	public void setAdsImg(String adsImg) {
		this.adsImg = adsImg;
	}
	public String getVisUrl() {
		return visUrl;
	}
	public void setVisUrl(String visUrl) {
		this.visUrl = visUrl;
	}
	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time = time;
	}
}
