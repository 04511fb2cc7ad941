/*
 * Configures the shared request as a POST and keeps the upload list that Request.files passes on
 * to RequestCall. A non-empty file list selects the multipart file type, while a null or empty
 * list gives a plain form post.
 */
package com.garmevex.sdklib.utils.network.request;

import com.garmevex.sdklib.utils.network.builder.PostHttpBuilder;

import java.util.List;
import java.util.Map;

public class PostRequest extends HttpRequest {
	
	private List<PostHttpBuilder.FileInput> files;

	public PostRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, List<PostHttpBuilder.FileInput> files) {
		super(url, tag, params, headers);
		this.files = files;
	}
	
	@Override
	public RequestCall build(){
		this.request.setHttpMethod(Request.POST);
		request.setRequestType((files != null) && !files.isEmpty() && (files.size() > 0) ? Request.TYPE_POST_FILE : Request.TYPE_POST);
		return new RequestCall(this, this.request);
	}
	
	public List<PostHttpBuilder.FileInput> files() {
		return files;
	}
}
