/*
 * Callback trio for a permission result; onFinished repeats the outcome as a flag.
 */
package com.garmevex.sdklib.permission.base;

/**
 * 权限后续操作
 *
 * @param <T>
 */
public interface IPermissionAction<T> {

    void onDenied(T data);

    void onFinished(boolean success, T data);

    void onGranted(T data);

}
