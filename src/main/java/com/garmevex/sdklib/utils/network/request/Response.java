/*
 * What RequestCall got back for one exchange: the ResponseBody with status and text, the URL that
 * was called, the request headers and form body that were sent, and, for a file download, the
 * content length and the still-open input stream that FileCallback reads.
 */
package com.garmevex.sdklib.utils.network.request;

import java.io.InputStream;

public class Response {

	private ResponseBody body;
	private String url;
	private String requestHeader;
	private String requestBody;
	private int contentLength;
	private InputStream byteStream;

	public ResponseBody body() {
		return body;
	}

	public void setBody(ResponseBody body) {
		this.body = body;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setRequestHeader(String requestHeader) {
		this.requestHeader = requestHeader;
	}

	public void setRequestBody(String requestBody) {
		this.requestBody = requestBody;
	}

	/**
	 * -1 when the server sent no length.
	 */
	public int getContentLength() {
		return contentLength;
	}

	public void setContentLength(int contentLength) {
		this.contentLength = contentLength;
	}

	public InputStream getByteStream() {
		return byteStream;
	}

	public void setByteStream(InputStream byteStream) {
		this.byteStream = byteStream;
	}
}
