package com.quavavia.sdklib.open;

import com.quavavia.sdklib.open.respinfo.UserResp;

/**
 * 操作回调
 *
 */
public interface ILLSDKCallback
{
    /**
     * 登录成功回调
     */
    void onLoginSuccess(UserResp userResp);

    /**
     * 登录失败的回调
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    void onLoginFailure(int code, String msg);

    /**
     * 用户登出回调
     */
    void onLogout();

    /**
     * 支付成功后的回调
     */
    void onPayResponse();

    /**
     * 支付失败的回调
     * @param code 错误码
     * @param msg  错误信息
     */
    void onPayFailure(int code, String msg);

}
