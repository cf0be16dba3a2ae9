/*
 * A plain holder for a server reply, filled through its setters. Callers check isFlag before using
 * result, and show message when the flag is false.
 */
package com.seltatix.anxinxueche.xueyuanduan.api;

/**
 * The server's reply: its flag, its message, and the payload as JSON text.
 */
public class Result {
	private boolean flag;
	private String message;
	private String result;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
