/*
 * Returns the response body text from the body object's getBody, unparsed.
 */
package com.quavavia.sdklib.utils.network.callback;

import com.quavavia.sdklib.utils.network.request.Response;

public abstract class StringCallback extends Callback<String> {

	@Override
	public String parseNetworkResponse(Response response) {
		return response.body().getBody();
	}
}
