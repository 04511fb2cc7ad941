/*
 * Receives SDK broadcasts and dispatches them by action: download results go to DownloadManager,
 * and plugin payment results go to the SDK callback.
 */
package com.garmevex.sdklib.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garmevex.sdklib.common.app.DownloadManager;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.ZLog;

public class ZSDKReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (StringUtils.isEmpty(action)) {
            return;
        }

        ZLog.e("ZSDKReceiver-onReceiver action:"+action);
        // Actions other than these two are ignored.
        switch (action) {
            case "com.garmevex.android.download.apk.ACTION_RESULT":
                DownloadManager.getInstance().handleDownloadResult(context, intent);
                break;
            case "com.garmevex.android.paysdk.plugin.ACTION_P_RESULT":
                // P回调接收
                int status = intent.getIntExtra("zsdkplugin_p_status", 0);
                String msg = intent.getStringExtra("zsdkplugin_p_msg");
                ZLog.e("plugin call:"+status+" "+msg);
                if (SDKBridge.get().getZsdkCallback() != null) {
                    if (status == 1) {
                        SDKBridge.get().getZsdkCallback().onPayResponse();
                    } else {
                        SDKBridge.get().getZsdkCallback().onPayFailure(99, msg);
                    }
                }
                break;
        }
    }
}
