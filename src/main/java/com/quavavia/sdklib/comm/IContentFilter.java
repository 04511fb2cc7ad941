package com.quavavia.sdklib.comm;

/**
 * @Description 包含资源过滤器
 */
public interface IContentFilter<T> {
    /**
     * 按条件过滤内容
     */
    boolean filter(T itemData);
}
