/*
 * Collects a GET request's URL, tag, query parameters and headers in fields inherited from
 * HttpBuilder, then hands them to a GetRequest when build is called. Each setter returns this so
 * calls chain, and download marks the request as a file download.
 */
package com.garmevex.sdklib.utils.network.builder;

import com.garmevex.sdklib.utils.network.request.GetRequest;
import com.garmevex.sdklib.utils.network.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public class GetHttpBuilder extends HttpBuilder {
	
	/**
	 * Stays false unless download() is called; build passes it on, and GetRequest then picks
	 * TYPE_GET_FILE instead of TYPE_GET.
	 */
	private boolean download = false;
	
	// 下载
	public GetHttpBuilder download() {
		download = true;
		return this;
	}
	
	@Override
	public RequestCall build() {
		return new GetRequest(url,tag,params,headers,download).build();
	}

	@Override
	public GetHttpBuilder url(String url) {
		this.url = url;
		return this;
	}

	@Override
	public GetHttpBuilder tag(Object tag) {
		this.tag = tag;
		return this;
	}

	@Override
	public GetHttpBuilder params(Map<String, String> params) {
		this.params = params;
		return this;
	}

	@Override
	public GetHttpBuilder addParams(String key, String val) {
		// Creates an insertion-ordered map on first use, so parameters keep the order added; a
		// later params(map) call replaces the whole map, and a repeated key overwrites its value.
		if (this.params == null) {
			params = new LinkedHashMap<String,String>();
		}
		params.put(key, val);
		return this;
	}

	@Override
	public GetHttpBuilder headers(Map<String, String> headers) {
		this.headers = headers;
		return this;
	}

	@Override
	public GetHttpBuilder addHeader(String key, String val) {
		if (this.headers == null) {
			headers = new LinkedHashMap<String,String>();
		}
		headers.put(key, val);
		return this;
	}

}
