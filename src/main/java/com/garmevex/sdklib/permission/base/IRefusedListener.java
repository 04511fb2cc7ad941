/*
 * Called on refusal with a context, the data and an executor that can resume or cancel.
 */
package com.garmevex.sdklib.permission.base;

import android.content.Context;

import com.garmevex.sdklib.permission.RequestExecutor;

public interface IRefusedListener<T> {

    void refused(Context context, T data, RequestExecutor executor);

}
