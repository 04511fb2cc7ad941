/*
 * The server's side of an exchange: the HTTP status, the response headers as name:value lines and
 * the body decoded as UTF-8 text. A file download leaves the body text unset.
 */
package com.garmevex.sdklib.utils.network.request;

public class ResponseBody {

	private int responseCode;
	private String responseHeader;
	private String body;

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public void setResponseHeader(String responseHeader) {
		this.responseHeader = responseHeader;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
