/*
 * Callback through which ad SDK initialisation reports a result code, message and response
 * payload.
 */
package com.valsalor.ad.sdk.openapi;

public interface ILLADInitCallback {
	
	
	public void onInitResponse(int code,String msg,String responseData);
}
