/*
 * Receives a pay result broadcast from a plugin and forwards it to the SDK callback: status 1
 * becomes onPayResponse, and any other status becomes onPayFailure with code 99 and the
 * broadcast's message.
 */
package com.quavavia.sdklib.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavavia.sdklib.open.SDKBridge;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.StringUtils;

public class LLSDKReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Null intents and empty actions are ignored.
        if(intent == null)return;
        String action = intent.getAction();
        if(StringUtils.isEmpty(action))return;
        LLLog.e("LLSDKReceiver-onReceiver action:" + action);
        switch(action){
            case "com.valsalor.android.paysdk.plugin.ACTION_P_RESULT":
                // A missing status extra reads as 0 and is therefore reported as a failure.
                int status = intent.getIntExtra("llplugin_p_status",0);
                String msg = intent.getStringExtra("llplugin_p_msg");
                LLLog.e("plugin call:" + status + " " + msg);
                if(SDKBridge.get().getLlsdkCallback() != null){
                    if(status == 1){
                        SDKBridge.get().getLlsdkCallback().onPayResponse();
                    }else{
                        SDKBridge.get().getLlsdkCallback().onPayFailure(99, msg);
                    }
                }

                break;
        }
    }
}
