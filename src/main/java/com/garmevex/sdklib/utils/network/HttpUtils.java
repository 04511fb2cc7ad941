/*
 * Entry point of the network package: get and post hand out fresh request builders, and the
 * single instance keeps a Handler on the main looper that FileCallback posts its progress to.
 */
package com.garmevex.sdklib.utils.network;

import android.os.Handler;
import android.os.Looper;

import com.garmevex.sdklib.utils.network.builder.GetHttpBuilder;
import com.garmevex.sdklib.utils.network.builder.PostHttpBuilder;

public class HttpUtils {

	private static volatile HttpUtils mInstance;

	private final Handler mMainHandler;

	private HttpUtils() {
		mMainHandler = new Handler(Looper.getMainLooper());
	}

	public static HttpUtils getInstance() {
		if (mInstance == null) {
			synchronized (HttpUtils.class) {
				if (mInstance == null) {
					mInstance = new HttpUtils();
				}
			}
		}
		return mInstance;
	}

	public Handler getMainHandler() {
		return mMainHandler;
	}

	public static GetHttpBuilder get() {
		return new GetHttpBuilder();
	}

	public static PostHttpBuilder post() {
		return new PostHttpBuilder();
	}
}
