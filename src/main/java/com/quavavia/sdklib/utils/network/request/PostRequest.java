/*
 * Works like GetRequest for POST, and keeps the builder's file list so Request.files can reach it
 * later through this object.
 */
package com.quavavia.sdklib.utils.network.request;

import com.quavavia.sdklib.utils.network.builder.PostHttpBuilder;

import java.util.List;
import java.util.Map;

public class PostRequest extends HttpRequest {

	private List<PostHttpBuilder.FileInput> files;
	
	public PostRequest(String url, Object tag, Map<String, String> params,
			Map<String, String> headers,List<PostHttpBuilder.FileInput> files) {
		super(url, tag, params, headers);
		this.files = files;
	}

	@Override
	public RequestCall build() {
		request.setHttpMethod(Request.POST);
		// A null or empty list gives TYPE_POST; a single addFile call is enough to give
		// TYPE_POST_FILE.
		request.setRequestType(files == null || files.isEmpty() ? Request.TYPE_POST : Request.TYPE_POST_FILE);
		return new RequestCall(this,request);
	}

	/**
	 * Hands out the stored list itself, not a copy.
	 */
	public List<PostHttpBuilder.FileInput> files() {
		return files;
	}

}
