package com.quavavia.sdklib.open;

/**
 * 用于接收异常类
 */
public interface IExceptionCallback
{
    /**
     * 系统异常回调
     *
     * @param t 线程
     * @param e 异常
     */
    void uncaughtException(Thread t, Throwable e);
}
