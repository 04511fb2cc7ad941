/*
 * Receives the outcome of an XHttpUtils transfer, always on the main thread. onLoading reports
 * progress while data arrives and once more with the final count; exactly one of onSuccess,
 * onFailure or onCancelled ends the transfer.
 */
package com.garmevex.sdklib.utils.xnet.http.callback;

import com.garmevex.sdklib.utils.xnet.http.HttpException;
import com.garmevex.sdklib.utils.xnet.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    public void onCancelled() {
    }

    /**
     * total is the full size of the file including any part already on disk, -1 if unknown;
     * current is the number of bytes the file holds so far.
     */
    public void onLoading(long total, long current, boolean isUploading) {
    }
}
