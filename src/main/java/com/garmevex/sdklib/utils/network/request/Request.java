/*
 * Holds the method name and request type that RequestCall switches on, plus the HttpRequest it was
 * built from. The type stays TYPE_GET until a build method sets it. GET pairs with types 1 and 4,
 * and POST with types 2 and 3.
 */
package com.garmevex.sdklib.utils.network.request;

import com.garmevex.sdklib.utils.network.builder.PostHttpBuilder;

import java.util.List;

public class Request {
	public final static int TYPE_POST = 2;
	public final static String POST = "POST";
	public final static int TYPE_POST_FILE = 3;
	public final static String GET = "GET";
	public final static int TYPE_GET = 1;
	public final static int TYPE_GET_FILE = 4;
	
	private String httpMethod;
	private int requestType = TYPE_GET;
	private HttpRequest httpRequest;

	public Request(HttpRequest httpRequest) {
		this.httpRequest = httpRequest;
	}

	public Request(HttpRequest httpRequest, String httpMethod) {
		this.httpMethod = httpMethod;
	}

	public String httpMethod() {
		return httpMethod;
	}
	
	public void setHttpMethod(String httpMethod){
		this.httpMethod = httpMethod;
	}
	
	public int requestType(){
		return requestType;
	}
	
	public void setRequestType(int requestType){
		this.requestType = requestType;
	}
	
	/**
	 * Returns uploads only when the owning request is a PostRequest; with no owner or any other
	 * request type it returns null.
	 */
	public List<PostHttpBuilder.FileInput> files() {
		if(httpRequest != null && httpRequest instanceof PostRequest) {
			return ((PostRequest)httpRequest).files();
		}
		return null;
	}
}
