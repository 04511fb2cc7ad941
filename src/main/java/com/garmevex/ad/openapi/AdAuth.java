/*
 * Package-private bridge between the public ZSDKADSDK entry point and the SDKADAdapter singleton.
 * Building an instance stores the default config on the adapter and reads configuration at once,
 * so settings are in place before init runs. Login, register, ad and pay use the context passed on
 * each call. The lifecycle callbacks use the context captured in the constructor.
 */
package com.garmevex.ad.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.garmevex.ad.common.model.AdDefaultConfig;

class AdAuth {

    private final String tag = getClass().getSimpleName();
    private Context context;

    /**
     * setAdDefaultConfig has to come before sdkAdInitBefore, because readConfig falls back to that
     * config when the channel config lacks an id or flag.
     */
    AdAuth(Context context,AdDefaultConfig adDefaultConfig) {
        this.context = context;
        SDKADAdapter.get().setAdDefaultConfig(adDefaultConfig);
        SDKADAdapter.get().sdkAdInitBefore(context);
    }

    void login(Context context) {
        SDKADAdapter.get().sdkAdLoginApi(context);
    }

    void register(Context context) {
        SDKADAdapter.get().sdkAdRegisterApi(context);
    }

    public void showAd(Context context, int adType, int adPosIndexId) {
        SDKADAdapter.get().sdkAdApi(context, adType, adPosIndexId);
    }

    public void pay(Context context) {

        SDKADAdapter.get().sdkAdPayApi(context);
    }

    /**
     * First asks for runtime permissions, then initialises the SDK. The callback fires when
     * AdSdkManager reports its result.
     */
    void init(final Context context, IZSDKADInitCallback callback) {
        SDKADAdapter.get().SDKInitCall(context,callback);
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDKADAdapter.get().onSDKActivityResult(context, requestCode, resultCode, data);
    }

    void onConfigurationChanged(Configuration newConfig) {
        SDKADAdapter.get().onSDKConfigurationChanged(context, newConfig);
    }

    void onNewIntent(Intent intent) {
        SDKADAdapter.get().onSDKNewIntent(context, intent);
    }

    void onStart() {
        SDKADAdapter.get().onSDKStart(context);
    }

    void onResume() {
        SDKADAdapter.get().onSDKResume(context);
    }

    void onPause() {
        SDKADAdapter.get().onSDKPause(context);
    }

    void onStop() {
        SDKADAdapter.get().onSDKStop(context);
    }

    void onRestart() {
        SDKADAdapter.get().onSDKRestart(context);
    }

    void onDestroy() {
        SDKADAdapter.get().onSDKDestroy(context);
    }

    void switchAccount() {
        // 切换账号暂无操作
    }



}
