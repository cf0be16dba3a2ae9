/*
 * Checked exception that carries an integer code and a message. The constructor goes through both
 * setters, so the empty-message fallback also applies to messages passed at construction.
 */
package com.jalrevik.base;

import cn.trinea.android.common.util.StringUtils;

public class AppException extends Exception {
	
	private int appExceptionCode;
	private String appExceptionMessage;
	
	public AppException(String appExceptionMsg,int appExceptionCode) {
		this.setAppExceptionCode(appExceptionCode);
		this.setAppExceptionMessage(appExceptionMsg);
	}

	public String getAppExceptionMessage() {
		return appExceptionMessage;
	}

	public void setAppExceptionMessage(String appExceptionMessage) {
		this.appExceptionMessage = appExceptionMessage;
		
		// StringUtils.isEmpty catches both null and zero-length text, and the field is only
		// assigned through this setter, so getAppExceptionMessage never returns null.
		if( StringUtils.isEmpty(this.appExceptionMessage)){
			this.appExceptionMessage = "未知错误!";
		}
	}

	public int getAppExceptionCode() {
		return appExceptionCode;
	}

	public void setAppExceptionCode(int appExceptionCode) {
		this.appExceptionCode = appExceptionCode;
	}	
}
