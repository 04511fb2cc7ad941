/*
 * Application subclass that prepares the SDK bridge and the Xiaomi game SDK when the process
 * starts. In onCreate it first lets SDKBridge do its application setup, then reads XiaomiConfig
 * and, if a config is found, initialises MiCommplatform with the configured app id and key.
 * attachBaseContext forwards to the bridge once the base context is attached.
 */
package com.garmevex.openapi;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.garmevex.sdklib.open.SDKBridge;

import java.util.List;

public class ZSDKApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();
        SDKBridge.get().appOnCreate(this);
        // 初始化小米SDK
        XiaomiConfig config = SDKBridge.get().readConfig(this,XiaomiConfig.class);
        // With no config the Xiaomi SDK is not initialised and no error is raised.
        if (config != null){
            try {
                MiAppInfo appInfo = new MiAppInfo();
                appInfo.setAppId(config.getLl_110_xiaomi_appid());
                appInfo.setAppKey(config.getLl_110_xiaomi_appkey());
                MiCommplatform.Init(this, appInfo, new OnInitProcessListener() {
                    @Override
                    public void finishInitProcess(List<String> pkgList, int code) {
                        // Both arguments are ignored here; the same message is logged for every
                        // code.
                        Log.e("ZSDKApplication", "xiaomi init success");
                    }

                    @Override
                    public void onMiSplashEnd() {
                        Log.e("ZSDKApplication", "xiaomi splash callback");
                    }
                });
            }catch (IllegalStateException e){
                // An IllegalStateException from the Xiaomi init is logged, and then the process is
                // ended through SDKBridge.
                Log.e("ZSDKApplication", "[ZSDK]-xiaomi init exception "+e.getMessage());
                e.printStackTrace();
                SDKBridge.get().exitProcess(this);
            }

        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Called after super.attachBaseContext, so the Application passed to the bridge already
        // has its base context.
        SDKBridge.get().appAttachBaseContext(this);
    }
}
