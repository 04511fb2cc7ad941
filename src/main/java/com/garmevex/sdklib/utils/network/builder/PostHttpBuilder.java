/*
 * Builds a POST the same way as the GET builder, plus a list of file parts added through addFile.
 * build passes url, tag, params, headers and that list to PostRequest, which picks a plain post or
 * a file post depending on whether the list has any entries.
 */
package com.garmevex.sdklib.utils.network.builder;

import com.garmevex.sdklib.utils.network.request.PostRequest;
import com.garmevex.sdklib.utils.network.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PostHttpBuilder extends HttpBuilder {

	/**
	 * Starts as an empty list and is never reassigned, so build always passes a non-null list;
	 * each addFile appends, and the same key may be added more than once.
	 */
	private List<FileInput> files = new ArrayList<PostHttpBuilder.FileInput>();
	
	public RequestCall build() {
		return new PostRequest(url, tag, params,headers, files).build();
	}
	
	public PostHttpBuilder addFile(String key,String filename,File file) {
		files.add(new FileInput(key, filename, file));
		return this;
	}
	
	@Override
	public PostHttpBuilder url(String url) {
		this.url = url;
		return this;
	}

	@Override
	public PostHttpBuilder tag(Object tag) {
		this.tag = tag;
		return this;
	}

	@Override
	public PostHttpBuilder params(Map<String, String> params) {
		this.params = params;
		return this;
	}

	@Override
	public PostHttpBuilder addParams(String key, String val) {
		// Like the GET builder, the map is made only on the first add and keeps insertion order; a
		// later params(map) call discards everything added here.
		if (params == null) {
			params = new LinkedHashMap<String,String>();
		}
		params.put(key, val);
		return this;
	}

	@Override
	public PostHttpBuilder headers(Map<String, String> headers) {
		this.headers = headers;
		return this;
	}

	@Override
	public PostHttpBuilder addHeader(String key, String val) {
		if (headers == null) {
			headers = new LinkedHashMap<String,String>();
		}
		headers.put(key, val);
		return this;
	}


	/**
	 * Groups the key, file name and local File for one upload part; the constructor's name
	 * argument is stored as key.
	 */
	public static class FileInput
	{
	    public String key;
	    public String filename;
	    public File file;

	    public FileInput(String name, String filename, File file)
	    {
	        this.key = name;
	        this.filename = filename;
	        this.file = file;
	    }

	    @Override
	    public String toString() {
	        return "FileInput{" +
	                "key='" + key + '\'' +
	                ", filename='" + filename + '\'' +
	                ", file=" + file +
	                '}';
	    }
	}
	
}
