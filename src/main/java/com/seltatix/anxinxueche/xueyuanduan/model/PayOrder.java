/*
 * Holds the payment order fields returned for starting a payment: app id, merchant number, nonce,
 * pay key, prepay trade number, amount in cents and the backend flow id and number. FPrice gives
 * the amount in yuan without throwing.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

import cn.trinea.android.common.util.StringUtils;

/**
 * 项目名称：anxinxueche<br/>
 * 类描述： 支付订单信息<br/>
 */

public class PayOrder {
	private	String	appid;		//	应用ID
	private	String	mchid;		//	商户号
	private	String	nonceStr;		//	请求随机字符串
	private	String	payKey;
	private	String	tradeNo;		//	预支付交易单号
	/**
	 * Cents as text, so "199" means 1.99 yuan once FPrice converts it.
	 */
	private String payAmnt; // 支付的金额，单位为分
	private String orderPayFlowId; // 后台订单的记录ID
	private String orderPayFlowNo; // 后台返回的流水编号

	public String getOrderPayFlowId() {
		return orderPayFlowId;
	}

	public void setOrderPayFlowId(String orderPayFlowId) {
		this.orderPayFlowId = orderPayFlowId;
	}

	public String getOrderPayFlowNo() {
		return orderPayFlowNo;
	}

	public void setOrderPayFlowNo(String orderPayFlowNo) {
		this.orderPayFlowNo = orderPayFlowNo;
	}

	public String getPayAmnt() {
		return payAmnt;
	}

	public void setPayAmnt(String payAmnt) {
		this.payAmnt = payAmnt;
	}

	public String getAppid() {
		return appid;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public String getMchid() {
		return mchid;
	}
	public void setMchid(String mchid) {
		this.mchid = mchid;
	}
	public String getNonceStr() {
		return nonceStr;
	}
	public void setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
	}
	public String getPayKey() {
		return payKey;
	}
	public void setPayKey(String payKey) {
		this.payKey = payKey;
	}
	public String getTradeNo() {
		return tradeNo;
	}
	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}
	// 支付金额（分）换算成元，无法解析时为0
	public float FPrice(){
		float f = 0;
		// A null or empty amount skips parsing and returns 0.
		if(!StringUtils.isEmpty(payAmnt)){
			try{
				// Only whole integers parse, so "12.5" throws here and the method returns 0.
				int p = Integer.parseInt(payAmnt);
				// Cast before dividing keeps the fraction: 199 becomes 1.99f, where int division
				// would give 1.
				f = (float)p/100;
			}catch(Exception e){
				
			}
		}
		// Failed parsing and a true zero both return 0, so callers can't tell them apart; unlike
		// ItemMyAppoint.getOrderPay this never throws.
		return f;
	}
}
