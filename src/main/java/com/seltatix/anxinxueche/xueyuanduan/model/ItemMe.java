/*
 * One list row with left and right icons and a label; the icons are kept as int values, and the
 * fields are public as well as behind plain accessors.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

public class ItemMe {
	public int mimageleft;		// ListView中左边的图标
	public int mimageright;		// ListView 中右边的图标
	public String mname;		// 图标代表的意思
	
	
	public int getMimageleft() {
		return mimageleft;
	}
	public void setMimageleft(int mimageleft) {
		this.mimageleft = mimageleft;
	}
	public int getMimageright() {
		return mimageright;
	}
	public void setMimageright(int mimageright) {
		this.mimageright = mimageright;
	}
	public String getMname() {
		return mname;
	}
	public void setMname(String mname) {
		this.mname = mname;
	}
	
}
