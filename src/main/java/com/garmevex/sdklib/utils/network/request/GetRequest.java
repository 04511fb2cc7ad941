/*
 * Configures the shared request as a GET. The download flag selects the file type, whose body
 * RequestCall hands to the callback as a stream instead of reading it as text.
 */
package com.garmevex.sdklib.utils.network.request;

import java.util.Map;

public class GetRequest extends HttpRequest {

	private boolean download = false;
	
	public GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, boolean download) {
		super(url, tag, params, headers);
		this.download = download;
	}

	@Override
	public RequestCall build() {
		request.setHttpMethod(Request.GET);
		request.setRequestType(download ? Request.TYPE_GET_FILE : Request.TYPE_GET);
		return new RequestCall(this, request);
	}

}
