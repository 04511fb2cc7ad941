/*
 * Receives the outcome of a named request: a typed response on success, or an error code and
 * message.
 */
package com.garmevex.sdklib.view;

import com.garmevex.sdklib.comm.bean.BaseResp;

public interface ResponseCallback<T extends BaseResp> {
    void onSuccess(String method, T response);
    void onError(String method, int code);
    void onErrorWithMessage(String method, int code, String message);
}
