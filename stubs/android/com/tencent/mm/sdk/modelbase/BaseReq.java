/*
 * Stand-in for the WeChat SDK's request base type (billing): no WeChat app is reached.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * Lacks the SDK's transaction field and bundle methods.
 */
public abstract class BaseReq {
	public abstract int getType();
}
