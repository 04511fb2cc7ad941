/*
 * Failure passed to onFailure. The exception code is the HTTP status for a non-2xx reply (416 when
 * a resumed range starts at or past the end of the file) and 0 when the transfer failed with an
 * I/O error before or during the read.
 */
package com.garmevex.sdklib.utils.xnet.http;

public class HttpException extends Exception {

    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
