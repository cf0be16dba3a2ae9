/*
 * Holds one bill entry as strings and turns it into a signed display line; price is in cents and
 * payType is a numeric code.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

import java.text.DecimalFormat;

public class BillInfo{
	private String payDate;		// 交易日期
	private String price;		// 交易金额
	private String payTime;		// 交易发生时间
	private String payName;		// 交易的名称
	private String payType;		// 交易类型
	
	
	public String getPayDate() {
		return payDate;
	}
	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPayTime() {
		return payTime;
	}
	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}
	public String getPayName() {
		return payName;
	}
	public void setPayName(String payName) {
		this.payName = payName;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	
	/**
	 * Builds e.g. "-12.50(学员付款)": price "1250" with payType "1" gives sign "-" and that label.
	 * Codes 1 to 3 get "-", 4 and 5 get "+", and any other code leaves both empty, giving
	 * "12.50()".
	 */
	public String getMyBillv(){
		// Throws NumberFormatException if payType is null or not an integer, so set it before
		// calling.
		int n=Integer.parseInt(this.getPayType());
		String strPayType="";
		String sign = "";
		switch(n){
		case 1:
			strPayType = "学员付款";
			sign = "-";
			break;
		
		case 2:
			strPayType = "手续费";
			sign = "-";
			break;
			
		case 3:
			strPayType = "提现";
			sign = "-";
			break;
			
		case 4:
			strPayType = "学员退款";
			sign = "+";
			break;
			
		case 5:
			strPayType = "退款收费";
			sign = "+";
			break;
		}
		// Cents to yuan as float: "5" becomes 0.05 and prints as "0.05"; a null or non-numeric
		// price throws here.
		float nP=Float.parseFloat(this.getPrice())/100;
		DecimalFormat fnum = new DecimalFormat("##0.00");  
		String p =fnum.format(nP); 
		
		return sign+p+"("+strPayType+")";
	}
}
