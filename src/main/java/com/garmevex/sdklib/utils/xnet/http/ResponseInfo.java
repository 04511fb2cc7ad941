/*
 * Result passed to onSuccess. contentLength is the Content-Length of the reply that finished the
 * transfer, -1 when the server sent none; after a resumed download it counts only the appended
 * part.
 */
package com.garmevex.sdklib.utils.xnet.http;

public class ResponseInfo<T> {

    public final long contentLength;

    public ResponseInfo(long contentLength) {
        this.contentLength = contentLength;
    }
}
