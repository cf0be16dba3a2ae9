/*
 * Stand-in for the WeChat SDK (billing). No payment is ever made: a request opens the app's pay
 * result screen (wxapi.WXPayEntryActivity), which is handed an unpaid response (errCode -2, the
 * user cancelled). Only a test's own call to answerForTest may change that answer.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
	public static final int SUPPORTED_API = 0x21020001;
	private static final String EXTRA_ERR_CODE = "_wxapi_errcode";
	private static final String EXTRA_TYPE = "_wxapi_type";
	private static int answer = -2;

	public static void answerForTest(int errCode) {
		answer = errCode;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return true;
			}

			@Override
			public int getWXAppSupportAPI() {
				return SUPPORTED_API;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// Request fields are never checked, unlike in the SDK's sendReq.
				Intent intent = new Intent();
				intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(EXTRA_ERR_CODE, answer);
				intent.putExtra(EXTRA_TYPE, req.getType());
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				// Reads only the extras sendReq set; the SDK parses the intent that WeChat sends.
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				handler.onResp(new BaseResp(intent.getIntExtra(EXTRA_TYPE, 0), intent.getIntExtra(EXTRA_ERR_CODE, -2)));
				return true;
			}
		};
	}
}
