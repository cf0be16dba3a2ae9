/*
 * List row for a training evaluation: date, duration, type, coach and comment text as public
 * strings, plus an int image value set at construction.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

public class ItemComment {
	public String learnCarDate;		// 训练的日期
	public String learnCarTime;		// 每次训练的耗时
	public String learnCarType;		// 每次训练的类型
	public String learnCarcoah;		// 每次训练的教练
	public String learnCarcontent;		// 每次训练的评价内容
	public int learnCarimage;		// 评价显示的图片
	
	
	/**
	 * Only the image is set; the string fields stay null until assigned directly.
	 */
	public ItemComment(int learnCarimage){		// 构造函数
		this.learnCarimage=learnCarimage;
	}
}
