/*
 * Abstract fluent builder for the four values shared by the GET and POST builders. Subclasses
 * override each setter to return their own type, so a chain can still reach methods such as
 * download or addFile before build produces a RequestCall.
 */
package com.garmevex.sdklib.utils.network.builder;

import com.garmevex.sdklib.utils.network.request.RequestCall;

import java.util.Map;

public abstract class HttpBuilder {

	protected String url;
	protected Object tag;
	protected Map<String, String> params;
	/**
	 * Both maps stay null until set or first added to.
	 */
	protected Map<String, String> headers;
	
	public abstract RequestCall build() ;
	
	public abstract HttpBuilder url(String url);
	
	public abstract HttpBuilder tag(Object tag);
	
	public abstract HttpBuilder params(Map<String, String> params);

	public abstract HttpBuilder addParams(String key, String val);
	
    public abstract HttpBuilder headers(Map<String, String> headers);
	
	public abstract HttpBuilder addHeader(String key, String val);
}
