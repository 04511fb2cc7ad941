/*
 * Yields the response body's decoded text unchanged as the callback's parsed result.
 */
package com.garmevex.sdklib.utils.network.callback;

import com.garmevex.sdklib.utils.network.request.Response;

public abstract class StringCallback extends Callback<String> {

	@Override
	public String parseNetworkResponse(Response response) {
		return response.body().getBody();
	}

}
