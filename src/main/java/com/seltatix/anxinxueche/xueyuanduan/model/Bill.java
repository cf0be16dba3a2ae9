/*
 * Maps a JSON object whose keys are the two-digit strings "01" to "12" onto twelve BillInfo
 * fields, one field per key, using fastjson's @JSONField names. Only accessors exist, so a key
 * missing from the input leaves its field null, and callers must check each slot before use.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

import com.alibaba.fastjson.annotation.JSONField;

public class Bill{
	/**
	 * Keys that start with a digit can't be Java identifiers, so each field is bound to its JSON
	 * key through the annotation; changing a name here changes both parsing and output.
	 */
	@JSONField(name="01")
	private BillInfo one;
	@JSONField(name="02")
	private BillInfo two;
	@JSONField(name="03")
	private BillInfo three;
	@JSONField(name="04")
	private BillInfo four;
	@JSONField(name="05")
	private BillInfo five;
	@JSONField(name="06")
	private BillInfo six;
	@JSONField(name="07")
	private BillInfo seven;
	@JSONField(name="08")
	private BillInfo eight;
	@JSONField(name="09")
	private BillInfo nine;
	@JSONField(name="10")
	private BillInfo ten;		// 用于序列化时key的名称,需添加@JSONField
	@JSONField(name="11")
	private BillInfo eleven;
	/**
	 * This field name starts upper-case, unlike the others, but the annotation still fixes its
	 * JSON key as "12", and callers reach it through getTwelve and setTwelve.
	 */
	@JSONField(name="12")
	private BillInfo Twelve;
	
	
	public BillInfo getOne() {
		return one;
	}
	public void setOne(BillInfo one) {
		this.one = one;
	}
	public BillInfo getTwo() {
		return two;
	}
	public void setTwo(BillInfo two) {
		this.two = two;
	}
	public BillInfo getThree() {
		return three;
	}
	public void setThree(BillInfo three) {
		this.three = three;
	}
	public BillInfo getFour() {
		return four;
	}
	public void setFour(BillInfo four) {
		this.four = four;
	}
	public BillInfo getFive() {
		return five;
	}
	public void setFive(BillInfo five) {
		this.five = five;
	}
	public BillInfo getSix() {
		return six;
	}
	public void setSix(BillInfo six) {
		this.six = six;
	}
	public BillInfo getSeven() {
		return seven;
	}
	public void setSeven(BillInfo seven) {
		this.seven = seven;
	}
	public BillInfo getEight() {
		return eight;
	}
	public void setEight(BillInfo eight) {
		this.eight = eight;
	}
	public BillInfo getNine() {
		return nine;
	}
	public void setNine(BillInfo nine) {
		this.nine = nine;
	}
	public BillInfo getTen() {
		return ten;
	}
	public void setTen(BillInfo ten) {
		this.ten = ten;
	}
	public BillInfo getEleven() {
		return eleven;
	}
	public void setEleven(BillInfo eleven) {
		this.eleven = eleven;
	}
	public BillInfo getTwelve() {
		return Twelve;
	}
	/**
	 * The parameter differs from the field only by case, so the plain assignment already targets
	 * the field without this.
	 */
	public void setTwelve(BillInfo twelve) {
		Twelve = twelve;
	}
	
	
}
