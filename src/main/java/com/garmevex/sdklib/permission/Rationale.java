package com.garmevex.sdklib.permission;

import android.content.Context;

/**
 * <p>Default display permissions tips.</p>
 *
 */
public interface Rationale<T> {

    /**
     * Show dialog for reminder granted permission.
     *
     * @param context   {@link Context}.
     * @param data      you can setup like this: <code>.rationale(new Rationale<List<String>>(){})</code>,
     *                  you can specify a variable to receive the data you want to bear, the default is a list of permissions.
     * @param executor  {@link RequestExecutor}.
     */
    void showRationale(Context context, T data, RequestExecutor executor);

}
