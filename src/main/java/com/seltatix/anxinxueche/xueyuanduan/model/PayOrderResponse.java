/*
 * A Serializable holder for a single status string, which stays null until set.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

import java.io.Serializable;

public class PayOrderResponse implements Serializable {
	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
