package com.quavavia.sdklib.open;

/**
 * 用于处理登录和注册成功的反馈
 */
public interface IHandlerCallback
{
    /**
     * 登录成功后回调
     */
    void onLogin(boolean success);

    /**
     * 注册成功后回调
     */
    void onRegister(boolean success);
}
