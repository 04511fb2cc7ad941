/*
 * Receives the result of a FileCompat save: a success flag and either a path or an empty message.
 */
package com.garmevex.sdklib.comm.compat.file;

public interface IFileCompatCallback {
    void onResult(boolean code, String msg);
}
