/*
 * Holds a request outcome: a code, an HTTP status and a cancel flag. Each constructor sets a
 * different subset and leaves the rest at zero or false; setCode and setCancel return this for
 * chaining, setHttpCode does not.
 */
package com.quavavia.sdklib.utils.network.request;

public class Call {
	int code;
	int httpCode;
	boolean isCancel;

	public Call() {
		
	}
	
	public Call(int code) {
		super();
		this.code = code;
	}
	
	public Call(int code, boolean isCancel) {
		super();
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
