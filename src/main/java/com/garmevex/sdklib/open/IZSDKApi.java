package com.garmevex.sdklib.open;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.garmevex.sdklib.auth.AuthAccessToken;
import com.garmevex.sdklib.open.reqinfo.OrderReq;
import com.garmevex.sdklib.open.reqinfo.RoleInfoReq;

import java.util.HashMap;

/**
 *
 * SDK related management interface
 */

public interface IZSDKApi {
    /**
     * init sdk
     */
    IZSDKApi initSDK(Activity activity, IZSDKInitCallback callback);
    /**
     * callback api
     *
     * @param callback
     */
    void setZSDKCallback(IZSDKCallback callback);
    /**
     * login
     *
     * @param activity
     */
    void login(Activity activity);
    /**
     * pay
     *
     * @param activity
     */
    void pay(Activity activity, OrderReq orderReq);
    /**
     * set role
     * @param roleInfoReq
     */
    void setRoleData(RoleInfoReq roleInfoReq);
    /**
     * logout
     *
     */
    void logout(Activity activity);
    /**
     * enter log
     *
     * @param isDebug
     */
    void setDebugMode(boolean isDebug);
    /**
     * sdk version
     *
     * @return
     */
    String getSDKVersion();

    /**
     * apk version code
     *
     * @return
     */
    int getApkVersionCode(Context context);

    /**
     * apk version name
     *
     * @return
     */
    String getApkVersionName(Context context);

    void onResume(Activity activity);

    void onStop(Activity activity);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onKeyBack();

    /**
     * 生命周期
     * @param applicationContext
     */
    void appOnCreate(Application applicationContext);

    void appAttachBaseContext(Application applicationContext);

    /**
     * 获取用户信息
     *
     * @return
     */
    AuthAccessToken getAuth();

    /**
     * 退出
     *
     * @param activity
     */
    void onExit(Activity activity, IZSDKExitCallback callback);

    /**
     * 设置自定义数据(扩展字段等)
     *
     * @param hm
     */
    void setExtendedData(HashMap<String, String> hm);

    void onRestart(Activity activity);

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration configuration);
}
