/*
 * Public entry point that apps call. It keeps one instance and hands each call to an AdAuth that
 * initSDK creates. initSDK wraps the id and channel in an AdDefaultConfig and builds the AdAuth,
 * which reads configuration at once. It then starts initialisation with the stored callback. Apart
 * from initSDK and setAdPluginParam, every call has no effect while AdAuth is still null, so
 * login, ads, pay and lifecycle events sent before initSDK are dropped.
 */
package com.garmevex.ad.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.garmevex.ad.common.model.AdDefaultConfig;
import com.garmevex.sdklib.comm.compat.DeviceCompat;
import com.garmevex.sdklib.utils.ZLog;

/**
 * Description：ZSDK对外接口实现
 */
public
class ZSDKADSDK implements IZSDKADApi {

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static ZSDKADSDK sZSDKADSDK;

    /**
     * Holds the callback from the latest initSDK so that init can pass it on.
     */
    private IZSDKADInitCallback illsdkInitCallback;

    public static synchronized IZSDKADApi getInstance(){
        ZLog.e("ZSDKADSDK", "ZSDKADSDK->call-getInstance()");
        if (sZSDKADSDK == null) {
            sZSDKADSDK = new ZSDKADSDK();
            ZLog.e("ZSDKADSDK", "ZSDKADSDK->getInstance()-sZSDKADSDK == null");
        }
        return sZSDKADSDK;
    }

    /**
     * Stores the channel on the shared adapter. The next initSDK replaces it, because readConfig
     * assigns the channel from AdChannelManager.
     */
    public void setAdPluginParam(String channel) {
        SDKADAdapter.get().setAdPluginChannel(channel);
    }

    /**
     * Null until initSDK runs. Each initSDK call replaces it with a fresh AdAuth, which reads
     * configuration again.
     */
    private AdAuth mAdAuth;

    @Override
    public IZSDKADApi initSDK(Activity context, IZSDKADInitCallback callback) {
        // Follows the same path as the four-argument form, with both strings empty.
        return initSDK(context, "", "", callback);
    }

    @Override
    public IZSDKADApi initSDK(Activity context, String aid, String channel, IZSDKADInitCallback callback) {
        ZLog.e("ZSDKADSDK","LLSDK->call-initSDK(Context, IZSDKADInitCallback)");
        this.illsdkInitCallback = callback;
        mAdAuth = new AdAuth(context,new AdDefaultConfig(aid,channel));
        init(context);
        // Returns the static instance, which is this object whenever it came from getInstance.
        return sZSDKADSDK;
    }

    private void init(Context context){
        mAdAuth.init(context,illsdkInitCallback);
    }

    @Override
    public void login(Activity context) {
        ZLog.e("ZSDKADSDK","ZSDKADSDK->call-login()");
        // With no explicit id, the MD5 of the device id is passed as the user id.
        login(context, DeviceCompat.getDeviceIdMD5(context));
    }

    @Override
    public void register(Activity context) {
        ZLog.e("ZSDKADSDK","ZSDKADSDK->call-register()");
        register(context, DeviceCompat.getDeviceIdMD5(context));
    }

    @Override
    public void login(Activity context, String yxuserid) {
        if(mAdAuth != null){
            mAdAuth.login(context);
        }
    }

    @Override
    public void register(Activity context, String clientUserId) {
        if(mAdAuth != null){
            mAdAuth.register(context);
        }
    }

    @Override
    public void ad(final Activity context, final int adType, int adPosIndexId) {
        if(mAdAuth != null){
            mAdAuth.showAd(context, adType,adPosIndexId);
        }
    }

    @Override
    public void pay(final Activity context) {
        if(mAdAuth != null){
            mAdAuth.pay(context);
        }
    }

    @Override
    public void switchAccount(Activity context) {
        ZLog.e("ZSDKADSDK","ZSDKADSDK->call-switchAccount()");
        if(mAdAuth != null){
            mAdAuth.switchAccount();
        }
    }

    /**
     * The activity argument is not passed on; AdAuth forwards with the context it was built with,
     * and the same holds for the lifecycle methods below.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ZLog.e("ZSDKADSDK","ZSDKADSDK->call-onActivityResult()");
        if(mAdAuth != null){
            mAdAuth.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ZLog.e("ZSDKADSDK","ZSDKADSDK->call-onConfigurationChanged()");
        if(mAdAuth != null){
            mAdAuth.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onStart(Activity activity) {
        ZLog.e("ZSDKADSDK","ZSDKADSDK->call-onStart()");
        if(mAdAuth != null){
            mAdAuth.onStart();
        }
    }

    @Override
    public void onResume(Activity activity) {
        ZLog.e("ZSDKADSDK","ZSDKADSDK->call-onResume()");
        if(mAdAuth != null){
            mAdAuth.onResume();
        }
    }

    @Override
    public void onPause(Activity activity) {
        ZLog.e("ZSDKADSDK","ZSDKADSDK->call-onPause()");
        if(mAdAuth != null){
            mAdAuth.onPause();
        }
    }

    @Override
    public void onStop(Activity activity) {
        ZLog.e("ZSDKADSDK","ZSDKADSDK->call-onStop()");
        if(mAdAuth != null){
            mAdAuth.onStop();
        }
    }

    @Override
    public void onRestart(Activity activity) {
        ZLog.e("ZSDKADSDK","ZSDKADSDK->call-onRestart()");
        if(mAdAuth != null){
            mAdAuth.onRestart();
        }
    }

    /**
     * Sends destroy to the plugin through AdAuth. mAdAuth stays set, so later calls still reach
     * the adapter.
     */
    @Override
    public void onDestory(Activity activity) {
        ZLog.e("ZSDKADSDK","ZSDKADSDK->call-onDestory()");
        if(mAdAuth != null){
            mAdAuth.onDestroy();
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        ZLog.e("ZSDKADSDK","ZSDKADSDK->call-onNewIntent()");
        if(mAdAuth != null){
            mAdAuth.onNewIntent(intent);
        }
    }
}
