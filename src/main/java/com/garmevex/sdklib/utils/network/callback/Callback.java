/*
 * Base of all request callbacks. RequestCall calls onBefore before the task starts,
 * parseNetworkResponse on the background thread for a 200 reply, and then on the UI thread either
 * onAfter followed by onResponse with the parsed value, or onAfter followed by onError.
 * onResponse takes an Object so subclasses may override it either as onResponse(Object) or, for
 * text replies, as onResponse(String): the Object form hands a String value on to the String form.
 */
package com.garmevex.sdklib.utils.network.callback;

import com.garmevex.sdklib.utils.network.request.Call;
import com.garmevex.sdklib.utils.network.request.Request;
import com.garmevex.sdklib.utils.network.request.Response;

public abstract class Callback<T> {

	/**
	 * 请求开始前，在调用 execute 的线程上执行
	 */
	public void onBefore(Request request) {
	}

	/**
	 * 请求结束后，在 onResponse 或 onError 之前执行
	 */
	public void onAfter() {
	}

	/**
	 * 下载进度，0 到 1
	 */
	public void inProgress(float progress) {
	}

	/**
	 * Runs off the UI thread; whatever it returns is what onResponse later receives, and an
	 * exception thrown here ends the request in onError instead.
	 */
	public abstract T parseNetworkResponse(Response response) throws Exception;

	public abstract void onError(Call call, Exception e);

	/**
	 * Receives the value parseNetworkResponse returned. A String value is passed on to
	 * onResponse(String); any other value, null included, stops here unless a subclass overrides
	 * this method.
	 */
	public void onResponse(Object response) {
		if (response instanceof String) {
			onResponse((String) response);
		}
	}

	public void onResponse(String response) {
	}

	/**
	 * Used by RequestCall when execute is given no callback: parses nothing and ignores every
	 * outcome.
	 */
	public static final Callback CALLBACK_DEFAULT = new Callback() {

		@Override
		public Object parseNetworkResponse(Response response) throws Exception {
			return null;
		}

		@Override
		public void onError(Call call, Exception e) {
		}
	};
}
