/*
 * Application hooks that read a channel config through SDKBridge and, when one is returned, start
 * MiCommplatform with its app id and key; attachBaseContext only logs.
 */
package com.quavavia.sdk.openapi;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.quavavia.sdklib.open.SDKBridge;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.io.Serializable;

public class CallApp implements Serializable {

    public static void onCreate(Application application) {
        com.quavavia.sdklib.common.bean.config.XiaomiConfig config = SDKBridge.get()
                .readConfig(application, com.quavavia.sdklib.common.bean.config.XiaomiConfig.class);
        // When readConfig returns null, MiCommplatform.Init is skipped and nothing is logged.
        if (config != null) {
            MiAppInfo miAppInfo = new MiAppInfo();
            miAppInfo.setAppId(config.getLl_110_xiaomi_appid());
            miAppInfo.setAppKey(config.getLl_110_xiaomi_appkey());
            // Init receives the application plus the id and key copied from the config just above.
            MiCommplatform.Init(application, miAppInfo);
            Log.e("", "cao -"+config.getLl_110_xiaomi_appid());
        }

    }

    public static void attachBaseContext(Application application, Context context) {
        Log.e("", "cao -1");
    }

}
