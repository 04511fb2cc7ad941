/*
 * Sends HTTP requests through HttpUtils. GET passes parameters as given. Every POST overload
 * funnels into the seven-argument post: its customBuilder signs the parameters and adds a "sign"
 * entry, and post then attaches headers, files and a tag. request then applies the timeout and
 * executes with the callback. A signing failure is reported through the callback and nothing is
 * sent.
 */
package com.garmevex.sdklib.comm.api;

import android.text.TextUtils;

import com.garmevex.sdklib.comm.constant.Constant;
import com.garmevex.sdklib.utils.EncryptUtils;
import com.garmevex.sdklib.utils.ZLog;
import com.garmevex.sdklib.utils.network.HttpUtils;
import com.garmevex.sdklib.utils.network.builder.GetHttpBuilder;
import com.garmevex.sdklib.utils.network.builder.HttpBuilder;
import com.garmevex.sdklib.utils.network.builder.PostHttpBuilder;
import com.garmevex.sdklib.utils.network.callback.Callback;
import com.garmevex.sdklib.utils.network.request.Call;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BaseApi {
	public final String TAG = this.getClass().getSimpleName();
	
	/**
	 * get请求
	 */
	public void get(String url, Map<String, String> params, Callback callback) {
		GetHttpBuilder builder = HttpUtils.get().url(url);
		if (params != null) {
			builder.params(params);
		}
		// GET is neither signed nor tagged, and its timeout of 0 makes request use the 12000
		// default.
		request(builder, 0, callback);
	}
	
	/**
	 * post请求
	 */
	public void post(String url, Map<String, String> params, Callback callback) {
		// Each shorter overload fills in the next one, passing a 0 timeout, then a null tag, then
		// null headers and files.
		post(url, params, 0, callback);
	}
	
	public void post(String url, Map<String, String> params, long timeout, Callback callback) {
		post(url, params, null, timeout, callback);
	}
	
	public void post(String url, Map<String, String> params, String tag, long timeout, Callback callback) {
		post(url, params, null, null, tag, timeout, callback);
	}

	public void post(String url, Map<String, String> params, Map<String, String> headers,
					 LinkedHashMap<String, File> files, String tag, long timeout, Callback callback) {
		// customBuilder is public and can be overridden by a subclass; a null result means the
		// callback has already been told of the error.
		HttpBuilder builder = customBuilder(url, params, headers, files, tag, callback);
		if (builder == null) {
			return;
		}

		if (headers != null) {
			builder.headers(headers);
		}
		// If customBuilder returns a builder that is not a PostHttpBuilder, the files are skipped.
		if (files != null && builder instanceof PostHttpBuilder) {
			addFiles((PostHttpBuilder) builder, files);
		}

		// When no tag is given, the URL becomes the tag.
		if (!TextUtils.isEmpty(tag)) {
			builder.tag(tag);
		} else {
			builder.tag(url);
		}

		request(builder, timeout, callback);
	}

	public HttpBuilder customBuilder(String url, Map<String, String> params,
			Map<String, String> headers, LinkedHashMap<String, File> files,
			String tag, Callback callback) {
		PostHttpBuilder builder = HttpUtils.post().url(url);
		ZLog.e(TAG, "http request url " + url);
		if (params != null) {
			List<String> keys = new ArrayList<>(params.size());
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> datas : params.entrySet()) {
				String key = datas.getKey();
				// A null key stops the request before any signing; callback must be non-null here
				// because onError is called on it.
				if (key == null) {
					callback.onError(new Call(Constant.RespCode.ERR_PARAM),
							new NullPointerException("请求参数为空null"));
					ZLog.e(TAG, "http request param is null");
					return null;
				}
				keys.add(key);
			}
			
			int keylength = keys.size();

			// sign = md5(values ordered by key + salt)
			Collections.sort(keys);
			for (int i = 0; i < keylength; i++) {
				String key = keys.get(i);
				String value = params.get(key);
				// A null value adds nothing to the string, but its key still takes its place in
				// the order.
				sb.append(value == null ? "" : value);
				ZLog.e(TAG, "http request param sign key = value : "
						+ key + " = " + (value == null ? "" : value));
			}
			
			sb = sb.append("YOUR_SIGN_SALT");

			String sign = EncryptUtils.md5Encryption(sb.toString());
			if (sign == null) {
				callback.onError(new Call(Constant.RespCode.ERR_PARAM),
						new NullPointerException("请求参数为空null"));
				ZLog.e(TAG, "http request param is null");
				return null;
			}
			// The caller's map is changed in place and gains the "sign" entry, which is then sent
			// with the other parameters.
			params.put("sign", sign);
			
			ZLog.e(TAG, "http request params sign:" + sign);
			
			builder.params(params);
			ZLog.e(TAG, "http request params map :" + params.toString());
		}

		return builder;
	}

	private void addFiles(PostHttpBuilder builder, LinkedHashMap<String, File> files) {
		for (Map.Entry<String, File> entry : files.entrySet()) {
			builder.addFile(entry.getKey(), entry.getValue().getName(), entry.getValue());
		}
	}

	private void request(HttpBuilder builder, long timeout, Callback callback) {
		// A timeout of zero or less falls back to 12000.
		builder.build().timeOut(timeout <= 0 ? 12000 : timeout).execute(callback);
	}
}
