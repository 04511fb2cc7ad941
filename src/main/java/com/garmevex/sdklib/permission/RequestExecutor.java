package com.garmevex.sdklib.permission;

/**
 * <p>执行和取消需要刷新许可。</p>
 *
 */
public interface RequestExecutor {

    /**
     * 取消请求。
     */
    void cancel();

    /**
     * <p>执行请求。</p>
     */
    void execute();

}
