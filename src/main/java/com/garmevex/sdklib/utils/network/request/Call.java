/*
 * Carries a request's outcome to the callbacks: RequestCall sets code to 1 at the start and 99 on
 * failure, httpCode holds the HTTP status, and isCancel is a cancel flag. The code and cancel
 * setters return this so calls can be chained.
 */
package com.garmevex.sdklib.utils.network.request;

public class Call {
	/**
	 * http response httpCode
	 */
	int httpCode;
	
	int code;
	
	boolean isCancel;
	
	public Call() {
		
	}
	public Call(int code) {
		this.code = code;
	}
	public Call(int code, boolean isCancel) {
		this.code = code;
		this.isCancel = isCancel;
	}
	public Call(int code, int httpCode) {
		this.code = code;
		this.httpCode = httpCode;
	}
	
	public int getHttpCode() {
		return httpCode;
	}
	public void setHttpCode(int httpCode) {
		this.httpCode = httpCode;
	}
	public int getCode() {
		return code;
	}
	public Call setCode(int code) {
		this.code = code;
		return this;
	}
	public boolean isCancel() {
		return isCancel;
	}
	public Call setCancel(boolean isCancel) {
		this.isCancel = isCancel;
		return this;
	}
	
}
