/*
 * Request lifecycle hooks; SdkRequester passes onError true only for network failures.
 */
package com.garmevex.sdklib.common.api;

public interface IReqCallback {

    void onResponse(String s);

    void onError(boolean isDialog);

    void onBefore();

    void onAfter();
}
