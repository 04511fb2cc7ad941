/*
 * Handle for one running transfer. cancel only raises a flag; the transfer thread checks it
 * between chunks, stops, and reports onCancelled instead of a result.
 */
package com.garmevex.sdklib.utils.xnet.http;

public class HttpHandler<T> {

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
