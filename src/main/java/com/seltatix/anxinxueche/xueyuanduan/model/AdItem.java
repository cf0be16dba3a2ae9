/*
 * Holds one image url, read and written through its getter and setter.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

public class AdItem {
	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
