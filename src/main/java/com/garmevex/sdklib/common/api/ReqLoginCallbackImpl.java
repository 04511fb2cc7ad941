/*
 * Handles the login response, which it parses through SDKBridge. On a success code it runs the SDK
 * login steps, then the optional ILoginCall hook, then the login success callback with a UserResp
 * built from the parsed info. A non-success code shows the server message as a toast. An
 * unparseable response or a request error shows a fixed failure toast.
 */
package com.garmevex.sdklib.common.api;

import android.app.Activity;

import com.garmevex.sdklib.auth.UserInfo;
import com.garmevex.sdklib.comm.constant.Constant;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.open.respinfo.UserResp;
import com.garmevex.sdklib.utils.ToastUtils;
import com.garmevex.sdklib.utils.ZLog;

public class ReqLoginCallbackImpl extends ReqCallbackAbs {

    /**
     * Optional hook; it is null when the one-argument constructor is used, and is then skipped.
     */
    private ILoginCall iLoginCall;

    public ReqLoginCallbackImpl(Activity context) {
        this(context, null);
    }

    public ReqLoginCallbackImpl(Activity context, ILoginCall iLoginCall) {
        super(context);
        this.iLoginCall = iLoginCall;
    }

    @Override
    public void onError(boolean isDialog) {
        // isDialog is ignored: the failure toast shows for local and network errors alike.
        super.onError(isDialog);
        ToastUtils.showToast(mContext, "登录失败");
    }

    @Override
    public void onResponse(String s) {
        UserInfo userInfo = SDKBridge.get().parseLogin(s);
        // 响应中含有 token，只记录长度
        ZLog.e(TAG, "login response length->" + (s == null ? 0 : s.length()));
        if (userInfo != null) {
            ZLog.e(TAG, "UserInfo1: code=" + userInfo.getCode() + " msg=" + userInfo.getMsg());
            if (userInfo.getCode() == Constant.RespCode.SUCCESS) {
                // 登录成功
                SDKBridge.get().callLoginSuc(true);
                // 登录成功后
                SDKBridge.get().loginSuccessfulAfter(userInfo);

                if (null != iLoginCall)
                    iLoginCall.call(s, userInfo);
                SDKBridge.get().loginSuccCallback(new UserResp(userInfo.getCode(), userInfo.getMsg(), userInfo.getUid(), userInfo.getToken()));
            } else {
                // 提示服务端返回的信息
                ToastUtils.showToast(mContext, userInfo.getMsg());
            }
        } else {
            ToastUtils.showToast(mContext, "登录失败");
        }
    }


    public interface ILoginCall {
        void call(String s, UserInfo info);
    }
}
