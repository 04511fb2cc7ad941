/*
 * Describes one HTTP call: a method string, a numeric type choosing plain GET, form POST, POST
 * with files or file download, and a link back to the HttpRequest that built it.
 */
package com.quavavia.sdklib.utils.network.request;

import com.quavavia.sdklib.utils.network.builder.PostHttpBuilder;

import java.util.List;

public class Request {
	public static final String GET = "GET";
	public static final String POST = "POST";
	
	public static final int TYPE_GET = 1;
	public static final int TYPE_POST = 2;
	public static final int TYPE_POST_FILE = 3;
	public static final int TYPE_GET_FILE = 4;
			
	/**
	 * Stays TYPE_GET until GetRequest or PostRequest build sets it, while httpMethod stays null
	 * unless a constructor or setter supplies it.
	 */
	private int requestType = TYPE_GET;
			
	private HttpRequest httpRequest;
	private String httpMethod;
	
	public Request(HttpRequest httpRequest) {
		this.httpRequest = httpRequest;
	}
	
	public Request(HttpRequest httpRequest,String httpMethod) {
		this.httpRequest = httpRequest;
		this.httpMethod = httpMethod;
	}
	
	public String httpMethod() {
		return httpMethod;
	}
	
	public void setHttpMethod(String httpMethod) {
		this.httpMethod = httpMethod;
	}
	
	public int requestType() {
		return requestType;
	}
	
	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}
	
	public List<PostHttpBuilder.FileInput> files() {
		// Only a PostRequest carries files, so a GET request or a null owner yields null;
		// instanceof is already false for null.
		if (httpRequest != null && httpRequest instanceof PostRequest) {
			PostRequest postRequest = (PostRequest) httpRequest;
			return postRequest.files();
		}
		return null;
	}
}
