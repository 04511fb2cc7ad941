/*
 * Adds common device and app fields to every request before BaseApi signs them, so these fields
 * are part of the signed values. The device id is the MD5 of DeviceUtils' unique id for Global's
 * context; if either value is empty, the callback gets ERR_CONFIG and nothing is sent. App id,
 * channel id and flag come from Global.
 */
package com.quavavia.sdklib.common.api;

import android.text.TextUtils;

import com.quavavia.sdklib.comm.api.BaseApi;
import com.quavavia.sdklib.common.Constant.Constants;
import com.quavavia.sdklib.common.Global;
import com.quavavia.sdklib.open.SDKBridge;
import com.quavavia.sdklib.utils.DeviceUtils;
import com.quavavia.sdklib.utils.EncryptUtils;
import com.quavavia.sdklib.utils.network.builder.HttpBuilder;
import com.quavavia.sdklib.utils.network.callback.Callback;
import com.quavavia.sdklib.utils.network.request.Call;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BaseCommonApi extends BaseApi {

    @Override
    public HttpBuilder customBuilder(String url, Map<String, String> params, Map<String, String> headers, LinkedHashMap<String, File> files, String tag, Callback callback) {
        String appId = Global.getAppId();
        String channelId = Global.getChannelId();
        String sdkFlag = Global.getSdkFlag();
        String deviceIdStr = DeviceUtils.getUniqueDeviceId(Global.getContext());
        String deviceId = EncryptUtils.md5Encryption(deviceIdStr);
        if (TextUtils.isEmpty(deviceIdStr) || TextUtils.isEmpty(deviceId)) {
            callback.onError(new Call(Constants.RespCode.ERR_CONFIG),
                    new RuntimeException("device config null"));
            return null;
        }
        if (params == null) {
            // A fresh map is created when the caller passes none, so only the common fields and
            // the sign are sent.
            params = new HashMap<>();
        }
        // These puts replace any caller values under the same keys, and a null Global value is
        // signed as an empty string.
        params.put("device_id", deviceId);
        params.put("channel_id", channelId);
        params.put("app_id", appId);
        params.put("flag", sdkFlag);
        params.put("platform", "1");
        params.put("sdk_version", SDKBridge.get().getSDKVersion());

        return super.customBuilder(url, params, headers, files, tag, callback);
    }

}
