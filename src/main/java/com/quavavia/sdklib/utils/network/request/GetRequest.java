/*
 * Passes the builder's values to HttpRequest; build then sets method GET on the inherited request
 * object, sets type TYPE_GET_FILE if download was asked for or TYPE_GET otherwise, and wraps both
 * in a RequestCall.
 */
package com.quavavia.sdklib.utils.network.request;

import java.util.Map;

public class GetRequest extends HttpRequest {
	
	private boolean download = false;
	
	public GetRequest(String url, Object tag, Map<String, String> params,
			Map<String, String> headers,boolean download) {
		super(url, tag, params, headers);
		this.download = download;
	}

	@Override
	public RequestCall build() {
		request.setHttpMethod(Request.GET);
		request.setRequestType(download ? Request.TYPE_GET_FILE : Request.TYPE_GET);
		return new RequestCall(this,request);
	}

}
