/*
 * Adapter between the platform layer (SDKBridge) and the Xiaomi game SDK (MiCommplatform) for one
 * game Activity. Login runs Xiaomi's miLogin, switches to the UI thread and hands the returned uid
 * and session to the platform login. Payment first validates the order and gets an order id from
 * the platform, then starts Xiaomi payment with that id and the role data stored on the access
 * token, and maps Xiaomi result codes to platform success or failure callbacks. The login state
 * lives on the access token held by SDKBridge. Most lifecycle methods pass the Activity given at
 * construction to SDKBridge rather than their own argument.
 */
package com.garmevex.openapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.garmevex.sdklib.auth.AuthAccessToken;
import com.garmevex.sdklib.comm.constant.Constant;
import com.garmevex.sdklib.common.Global;
import com.garmevex.sdklib.common.api.ReqLoginCallbackImpl;
import com.garmevex.sdklib.common.api.ReqPayCallbackImpl;
import com.garmevex.sdklib.common.bean.RoleDefault;
import com.garmevex.sdklib.open.IZSDKExitCallback;
import com.garmevex.sdklib.open.IZSDKExitListener;
import com.garmevex.sdklib.open.IZSDKInitCallback;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.open.reqinfo.OrderReq;
import com.garmevex.sdklib.open.reqinfo.RoleInfoReq;
import com.garmevex.sdklib.open.respinfo.OrderResp;
import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.ToastUtils;
import com.garmevex.sdklib.utils.ZLog;

import java.util.HashMap;

class ZSDKAuthManager {
    //接入方 Activity 上下文
    private Activity activity;
    /**
     * Uses the runtime class name as the log tag.
     */
    private final String logTag = this.getClass().getSimpleName();

    /**
     * Stores the Activity used by most later bridge calls, and runs SDKBridge's check on it before
     * anything else.
     */
    ZSDKAuthManager(Activity activity) {
        this.activity = activity;
        SDKBridge.get().check(activity);
    }

    /**
     * 获取用户登录后的中台需要的登录信息
     *
     * @return 相关登录信息
     */
    AuthAccessToken getAccessToken() {
        // Fetched from SDKBridge on every call and possibly null, so callers check it before use.
        return SDKBridge.get().getAccess();
    }

    void login(Activity activity) {
        xiaomiLogin(activity);
    }


    private void xiaomiLogin(final Activity activity) {
        // Xiaomi reports the result through this listener; the handling is moved onto the UI
        // thread with runOnUiThread before any toast or platform login.
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                ZLog.e(logTag, "[ZSDK]-xiaomi login code:" + code + " " + (accountInfo != null ? accountInfo.toString() : "") + " " + Thread.currentThread().getName() + " " + Thread.currentThread().getId());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Code 0 with account info goes on to the platform login; -18006 (in
                        // progress) and -12 (cancelled) show nothing; -102 and any other code show
                        // the failure toast, e.g. code -12 leaves the screen unchanged.
                        switch (code) {
                            case 0://登录成功
                                if (accountInfo != null) {//获取用户的登陆后的 UID（即用户唯一标识）

                                    String idString = accountInfo.getUid();//获取用户的登陆的会话 Session
                                    String sessionString = accountInfo.getSessionId();
                                    loginWithXiaomiSession(idString, sessionString);
                                } else {
                                    ToastUtils.showToast(activity, "登录失败");
                                }
                                break;
                            case -18006://登录操作正在进行中
                                break;
                            case -102://登录失败
                                ToastUtils.showToast(activity, "登录失败");
                                break;
                            case -12://取消登录
                                break;
                            default:
                                ToastUtils.showToast(activity, "登录失败");
                                break;
                        }
                    }
                });
            }
        });
    }

    private void loginWithXiaomiSession(String uid, String session) {

        // An empty uid or session stops here with a failure toast, and no platform request is
        // sent.
        if (StringUtils.isEmpty(session) || StringUtils.isEmpty(uid)) {
            ZLog.e(logTag, "[ZSDK]-zsdkLogin failed xiaomi session or uid null " + uid + " " + session);
            ToastUtils.showToast(activity, "登录失败");
            return;
        }
        // For example, uid "123" and session "abc" give "uid=123&session=abc".
        StringBuilder params = new StringBuilder().append("uid=").append(uid).append("&session=").append(session);
        SDKBridge.get().commLogin(activity, params, new ReqLoginCallbackImpl(activity));
    }


    /**
     * 退出当前用户登录
     *
     * @param activity 上下文
     */
    void logout(Activity activity) {
        // Only a logged-in user is cleared; otherwise logout does nothing and no onLogout callback
        // fires.
        if (getAccessToken() != null && getAccessToken().isLogged()) {
            clearLoginState();
        }
    }

    /**
     * 清空当前用户登录状态
     */
    private void clearLoginState() {
        if (getAccessToken() != null && getAccessToken().isLogged()) {
            // The flag and the user info are cleared before the game's onLogout callback runs, so
            // the callback sees the logged-out state.
            getAccessToken().setLogged(false);
            getAccessToken().setUserInfo(null);
            //注销中台的登录信息
            //将登出成功相关信息告诉应用方，完成监听
            if (SDKBridge.get().getZsdkCallback() != null) SDKBridge.get().getZsdkCallback().onLogout();
        }
    }

    /**
     * 支付
     *
     * @param orderReq 订单（支付）请求对象
     */
    void pay(final Activity activity, final OrderReq orderReq) {
        // An invalid order fails at once with ERR_PARAM and no order request is sent; the check
        // uses the stored Activity.
        if (!SDKBridge.get().checkOrderParam(this.activity, orderReq, true)) {
            SDKBridge.get().payFailedCallback(Constant.RespCode.ERR_PARAM, "参数错误");
            return;
        }
        AuthAccessToken authAccessToken = SDKBridge.get().getAccess();
        // Falls back to an empty uid when there is no access token.
        String passportUid = authAccessToken == null ? "" : authAccessToken.getLoginUid();
        // The platform creates the order, and the IPayCall receives its response; that response's
        // order id becomes Xiaomi's CP order id.
        SDKBridge.get().commGetOrder(this.activity, passportUid, Global.getPackageName(), orderReq, new ReqPayCallbackImpl(this.activity, orderReq, new ReqPayCallbackImpl.IPayCall() {
            @Override
            public void call(String rawData, OrderResp resp) {
                requestXiaomiPay(activity, orderReq, resp.getOrder_id());
            }
        }));
    }

    private void requestXiaomiPay(Activity activity, final OrderReq orderReq, String orderId) {
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(orderId);//订单信息
        miBuyInfo.setCpUserInfo("");
        // The request amount is divided by 100 before it goes to Xiaomi, e.g. 600 becomes 6.
        miBuyInfo.setAmount(orderReq.getAmount()/100);
        // Reads the role stored by setRoleData, then passes it with payment-specific fallback
        // values to setRoleDataOrDefault before its fields fill the bundle.
        RoleInfoReq roleInfoReq = getAccessToken().getRoleInfoReq();
        SDKBridge.get().setRoleDataOrDefault(roleInfoReq, new RoleDefault(10000, 20, 10, "1", "roleName", "1", "1"));
        // Extra info for Xiaomi built from the role fields; partyName is always the fixed text
        // "party".
        Bundle bundle = new Bundle();
        bundle.putString("balance", roleInfoReq.getBalance() +"");
        bundle.putString("vip", roleInfoReq.getRoleVipLevel() + "");
        bundle.putString("lv", roleInfoReq.getRoleLevel() + "");
        bundle.putString("partyName", "party");
        bundle.putString("roleName", roleInfoReq.getRoleName());
        bundle.putString("roleId", roleInfoReq.getRoleId());
        bundle.putString("serverName", roleInfoReq.getZoneName());
        miBuyInfo.setExtraInfo(bundle);
        try {
            MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener() {
                /**
                 * 购买处理返回码
                 * @param code 返回码
                 */
                @Override
                public void finishPayProcess(final int code) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // 0 reports success; -18006 (in progress) and -18004 (cancelled) send
                            // no callback; -18003 and every other code report ERR_FAIL.
                            switch (code) {
                                case -18006://购买操作正在进行中
                                    break;
                                case -18004://支付取消
                                    break;
                                case 0://购买成功
                                    SDKBridge.get().paySuccCallback();
                                    break;
                                case -18003:
                                default:
                                    SDKBridge.get().payFailedCallback(Constant.RespCode.ERR_FAIL, "支付失败");
                                    break;
                            }
                        }
                    });

                }
            });
        } catch (
                Exception e) {
            // Any exception thrown while starting Xiaomi payment is reported as a payment failure.
            e.printStackTrace();
            SDKBridge.get().payFailedCallback(Constant.RespCode.ERR_FAIL, "支付失败");
        }
    }

    void initSdk(Activity activity, IZSDKInitCallback callback) {
        // The platform init and its callback come first, then Xiaomi's main-activity hook for the
        // same Activity.
        SDKBridge.get().sdkInitCall(activity, callback);
        MiCommplatform.getInstance().onMainActivityCreate(activity);
    }

    String getSdkVersion() {
        return SDKBridge.get().getSDKVersion();
    }

    void setRoleData(RoleInfoReq roleInfo) {
        //角色登录信息
        if (getAccessToken() != null && getAccessToken().isLogged()) {
            // The role is saved on the token only for a logged-in user, but the code below still
            // submits it to Xiaomi whether or not anyone is logged in.
            getAccessToken().setRoleInfoReq(roleInfo);//存储角色信息
        }
        // Passes the role with a different set of fallback values from the one used in payment.
        SDKBridge.get().setRoleDataOrDefault(roleInfo, new RoleDefault(1, 11, 10, "1000", "方天", "z1", "蓬莱仙岛"));
        RoleData roleData = new RoleData();
        roleData.setLevel(roleInfo.getRoleLevel() + "");
        roleData.setRoleId(roleInfo.getRoleId());
        roleData.setRoleName(roleInfo.getRoleName());
        // The zone is sent as both the server id and the zone id, and the zone name as both the
        // server name and the zone name.
        roleData.setServerId(roleInfo.getZone());
        roleData.setServerName(roleInfo.getZoneName());
        roleData.setZoneId(roleInfo.getZone());
        roleData.setZoneName(roleInfo.getZoneName());
        MiCommplatform.getInstance().submitRoleData(activity, roleData);
    }


    void setExtendedData(HashMap<String, String> data) {
        // Dropped if there is no access token.
        if (getAccessToken() != null) getAccessToken().setExtendData(data);
    }


    void onKeyBack() {
        SDKBridge.get().onSDKKeyBack(activity);

    }

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Like the other lifecycle forwards, this uses the stored Activity and ignores the
        // activity argument.
        SDKBridge.get().onSDKActivityResult(this.activity, requestCode, resultCode, data);
    }


    void onConfigurationChanged(Configuration newConfig) {
        SDKBridge.get().onSDKConfigurationChanged(activity, newConfig);

    }

    void onNewIntent(Intent intent) {
        SDKBridge.get().onSDKNewIntent(activity, intent);

    }


    void onStart(Activity activity) {
        SDKBridge.get().onSDKStart(this.activity);

    }

    void onResume(Activity activity) {
        SDKBridge.get().onSDKResume(this.activity);
        // The floating view is shown on every resume and hidden again in onPause.
        SDKBridge.get().showFloatingView(this.activity);

    }

    void onPause(Activity activity) {
        SDKBridge.get().onSDKPause(this.activity);
        hideFloatingView();
    }

    void onStop(Activity activity) {
        SDKBridge.get().onSDKStop(this.activity);

    }

    void onRestart(Activity activity) {
        SDKBridge.get().onSDKRestart(this.activity);
    }

    /**
     * 隐藏悬浮窗
     */
    private void hideFloatingView() {
        SDKBridge.get().dismissFloatingView(activity);
    }

    void exit(Activity activity, IZSDKExitListener exitListener, IZSDKExitCallback callback) {

        // A logged-in user gets Xiaomi's exit flow; otherwise SDKBridge.onExit handles the exit
        // with the same listener and callback.
        if (getAccessToken() != null && getAccessToken().isLogged()) {

            MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {

                @Override
                public void onExit(int code) {
                    ZLog.e(logTag, "xiaomi-exit errorCode===" + code);
                    // 10001：确认退出
                    if (code == 10001) {

                        // The steps run in order: the before-hook, then either ending the process
                        // (when the game gave no callback) or the game's onExit, then the
                        // after-hook, which in ZSDK clears the singleton; codes other than 10001
                        // do nothing.
                        if (exitListener != null) exitListener.onExitBefore();

                        if (callback == null) {
                            SDKBridge.get().exitProcess(ZSDKAuthManager.this.activity);

                        } else {
                            callback.onExit();
                        }
                        if (exitListener != null) exitListener.onExitAfter();

                    }
                }
            });

        } else {
            SDKBridge.get().onExit(this.activity, exitListener, callback);
        }
    }

    void onDestroy(Activity activity) {
        // The bridge gets the stored Activity, while Xiaomi's destroy hook gets the Activity
        // passed in.
        SDKBridge.get().onSDKDestroy(this.activity);
        MiCommplatform.getInstance().onMainActivityDestory(activity);

    }

}
