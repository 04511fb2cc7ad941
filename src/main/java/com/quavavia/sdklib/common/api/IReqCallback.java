package com.quavavia.sdklib.common.api;

public interface IReqCallback {

    /**
     * http request请求开始时需要做弹框操作处
     */
    void onBefore();

    /**
     * 不管http request请求成功还是失败都会回调此函数
     */
    void onAfter();

    /**
     * http request请求成功，会回调此函数
     *
     * @param resp 请求返回的响应信息
     */
    void onResponse(String resp);

    /**
     * http request请求失败，会回调此函数
     *
     * @param isResponse 请求响应失败还是请求失败，
     *                   true 响应失败，没有获取到响应信息
     *                   false 请求失败，连接服务器失败
     */
    void onError(boolean isResponse);
}
