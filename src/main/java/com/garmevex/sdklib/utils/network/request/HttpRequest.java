/*
 * Common base of GetRequest and PostRequest. It keeps the URL and the parameters that RequestCall
 * reads, and creates the Request that the subclasses configure in build. The Request is made with
 * this object as its owner so that Request.files can reach a PostRequest's uploads. The tag and
 * headers are accepted but not kept, since RequestCall applies neither.
 */
package com.garmevex.sdklib.utils.network.request;

import java.util.Map;

public abstract class HttpRequest {

	protected String url;
	protected Map<String, String> params;
	protected Request request;

	public HttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
		this.url = url;
		this.params = params;
		this.request = new Request(this);
	}

	public abstract RequestCall build();
}
