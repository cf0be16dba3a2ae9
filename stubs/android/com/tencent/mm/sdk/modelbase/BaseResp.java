/*
 * Stand-in for the WeChat SDK's response type (billing): the result the pay screen is handed.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * Concrete here; the SDK's BaseResp is abstract.
 */
public class BaseResp {
	public int errCode;
	private final int type;

	public BaseResp(int type, int errCode) {
		this.type = type;
		this.errCode = errCode;
	}

	public int getType() {
		return type;
	}
}
