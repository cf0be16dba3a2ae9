/*
 * Stand-in for the Alipay SDK (billing). No payment is ever made: pay() answers that the user
 * cancelled (resultStatus 6001). Only a test's own call to answerForTest may change that answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static String answer = "6001";

	public static void answerForTest(String resultStatus) {
		answer = resultStatus;
	}

	public PayTask(Activity activity) {
	}

	/**
	 * Returns at once; Alipay's pay blocks through its payment UI.
	 */
	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={" + answer + "};memo={};result={" + orderInfo + "}";
	}
}
