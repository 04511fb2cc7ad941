package com.quavavia.sdklib.open;

public interface ILLSDKInitCallback
{
    /**
     * 初始化结果反馈接口
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    void onInitResponse(int code, String msg);

}
