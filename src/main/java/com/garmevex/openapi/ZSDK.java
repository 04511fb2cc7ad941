/*
 * Single public entry point of the SDK, implementing IZSDKApi as a lazily created singleton.
 * Game-side calls are logged and forwarded to a ZSDKAuthManager, which only initSDK creates, so
 * initSDK must run before login, pay, role, lifecycle or exit calls do anything. Callback
 * registration and the application-level hooks go straight to SDKBridge and need no
 * initialisation. Both onDestroy and a confirmed exit clear the manager and the singleton, so the
 * next getInstance builds a fresh object that must be initialised again.
 */
package com.garmevex.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.garmevex.sdklib.auth.AuthAccessToken;
import com.garmevex.sdklib.open.IZSDKApi;
import com.garmevex.sdklib.open.IZSDKCallback;
import com.garmevex.sdklib.open.IZSDKExitCallback;
import com.garmevex.sdklib.open.IZSDKExitListener;
import com.garmevex.sdklib.open.IZSDKInitCallback;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.open.ZSDKService;
import com.garmevex.sdklib.open.reqinfo.OrderReq;
import com.garmevex.sdklib.open.reqinfo.RoleInfoReq;
import com.garmevex.sdklib.utils.ZLog;

import java.util.HashMap;

public class ZSDK implements IZSDKApi {

    /**
     * Set lazily by getInstance and reset to null by onDestroy and by the exit after-hook, so a
     * later getInstance returns a new, uninitialised instance.
     */
    private static ZSDK sZSDK;
    /**
     * Null before initSDK and after destroy or exit; every forwarding method checks it, so calls
     * made in those windows are dropped without error.
     */
    private ZSDKAuthManager mAuth;

    private ZSDK() {
    }

    /**
     * 获取 SDK 单例
     */
    public synchronized static IZSDKApi getInstance() {
        ZLog.e("ZSDK", "call-getInstance()");
        if (sZSDK == null) {
            sZSDK = new ZSDK();
        }
        return sZSDK;
    }

    @Override
    public void setZSDKCallback(IZSDKCallback callback) {
        // The callback is stored on SDKBridge rather than in this object, so it can be set before
        // initSDK and is unaffected by the manager being cleared.
        SDKBridge.get().setZsdkCallback(callback);
    }

    /**
     * Kept in a field because init reads it from here rather than taking it as a parameter.
     */
    private IZSDKInitCallback izsdkInitCallback;

    /**
     * 初始化 SDK
     *
     * @param activity 接入方 Activity
     * @param callback 初始化回调
     */
    @Override
    public IZSDKApi initSDK(Activity activity, IZSDKInitCallback callback) {
        ZLog.e("ZSDK", "call-initSDK");
        // The order matters: the callback is stored and the manager is built first, because init
        // reads both fields.
        izsdkInitCallback = callback;
        mAuth = new ZSDKAuthManager(activity);
        init(activity);
        return this;
    }

    @Override
    public void setDebugMode(boolean isDebug) {
        ZLog.e("ZSDK", "call-setDebugMode()");
        ZLog.DEBUG_LOG = isDebug;
    }

    /**
     * 初始化
     *
     * @param activity 接入方 Activity
     */
    private void init(Activity activity) {
        // The crash handler is installed first, then the background service is started, then the
        // manager runs the platform and Xiaomi setup, which reports through the stored callback.
        SDKBridge.get().initCrashHandler(activity);
        //启动服务
        activity.startService(new Intent(activity, ZSDKService.class));
        mAuth.initSdk(activity, izsdkInitCallback);
    }

    /**
     * 获取 SDK 版本号
     */
    @Override
    public String getSDKVersion() {
        ZLog.e("ZSDK", "call-getSDKVersion()");
        // Returns an empty string, not null, when initSDK has not run.
        return mAuth != null ? mAuth.getSdkVersion() : "";
    }


    /**
     * 获取当前 Activity 所在的 apk 包的版本号
     */

    @Override
    public int getApkVersionCode(Context context) {
        return SDKBridge.get().getVerCode(context);
    }


    /**
     * 获取当前 Activity 所在的 apk 包的版本 Name
     */

    @Override
    public String getApkVersionName(Context context) {
        return SDKBridge.get().getVerName(context);
    }


    /**
     * 登录
     *
     * @param activity 需要登录的 activity 页面
     */
    @Override
    public void login(Activity activity) {
        ZLog.e("ZSDK", "call-login");
        // Ignored until initSDK has created the manager.
        if (mAuth != null) mAuth.login(activity);
    }

    /**
     * 角色数据上报，请注意，必须给 RoleInfoReq 对象赋值
     *
     * @param roleInfo 角色数据上报
     */
    @Override
    public void setRoleData(RoleInfoReq roleInfo) {
        ZLog.e("ZSDK", "call-setRoleData");
        if (mAuth != null) mAuth.setRoleData(roleInfo);
    }


    /**
     * 登出
     */
    @Override
    public void logout(Activity activity) {
        ZLog.e("ZSDK", "call-logout()");
        if (mAuth != null) mAuth.logout(activity);
    }


    /**
     * 支付
     *
     * @param orderReq 支付必需数据
     */
    @Override
    public void pay(Activity activity, OrderReq orderReq) {
        ZLog.e("ZSDK", "call-pay");
        if (mAuth != null) mAuth.pay(activity, orderReq);
    }

    @Override
    public void onStart(Activity activity) {
        ZLog.e("ZSDK", "call-onStart()");
        if (mAuth != null) mAuth.onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        ZLog.e("ZSDK", "call-onResume()");
        if (mAuth != null) mAuth.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        ZLog.e("ZSDK", "call-onPause()");
        if (mAuth != null) mAuth.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        ZLog.e("ZSDK", "call-onStop()");
        if (mAuth != null) mAuth.onStop(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        ZLog.e("ZSDK", "call-onRestart()");
        if (mAuth != null) mAuth.onRestart(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        ZLog.e("ZSDK", "call-onDestroy()");
        if (mAuth != null) mAuth.onDestroy(activity);
        // Dropping both references means the game must call getInstance and initSDK again before
        // any further SDK call takes effect.
        mAuth = null;
        sZSDK = null;
    }

    /**
     * 接入方退出游戏时需要调用 SDK
     */
    @Override
    public void onExit(final Activity activity, final IZSDKExitCallback exitCallback) {
        ZLog.e("ZSDK", "call-onExit()");
        // Without an initialised manager nothing happens and exitCallback is never called.
        if (mAuth != null)
            mAuth.exit(activity, new IZSDKExitListener() {
                @Override
                public void onExitBefore() {
                }

                @Override
                public void onExitAfter() {
                    // Runs when the manager reports that the exit has completed, and clears the
                    // same state as onDestroy.
                    mAuth = null;
                    sZSDK = null;
                }
            }, exitCallback);
    }

    @Override
    public void onNewIntent(Intent intent) {
        ZLog.e("ZSDK", "call-onNewIntent(Intent)");
        if (mAuth != null) mAuth.onNewIntent(intent);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ZLog.e("ZSDK", "call-onConfigurationChanged(Configuration)");
        if (mAuth != null) mAuth.onConfigurationChanged(newConfig);

    }

    @Override
    public void onKeyBack() {
        if (mAuth != null) mAuth.onKeyBack();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ZLog.e("ZSDK", "call-onActivityResult(int, int, Intent)");
        if (mAuth != null) mAuth.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void setExtendedData(HashMap<String, String> data) {
        ZLog.e("ZSDK", "call-setExtendedData(HashMap<String, String>)");
        if (mAuth != null) mAuth.setExtendedData(data);

    }

    /**
     * Goes to SDKBridge directly, so it works before initSDK, as ZSDKApplication relies on.
     */
    @Override
    public void appOnCreate(Application application) {
        SDKBridge.get().appOnCreate(application);

    }

    @Override
    public void appAttachBaseContext(Application base) {
        SDKBridge.get().appAttachBaseContext(base);
    }

    @Override
    public AuthAccessToken getAuth() {
        ZLog.e("ZSDK", "call-getAuth()");
        // Null when the SDK has not been initialised, as well as when the bridge holds no token.
        return mAuth != null ? mAuth.getAccessToken() : null;
    }

}
