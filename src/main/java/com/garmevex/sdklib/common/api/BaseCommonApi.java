/*
 * Adds the shared app, channel, device and SDK values to a request's params in the customBuilder
 * hook, then hands off to BaseApi's builder. It also offers getPrivateParam, which turns a bean's
 * fields into params.
 */
package com.garmevex.sdklib.common.api;

import com.garmevex.sdklib.comm.api.BaseApi;
import com.garmevex.sdklib.comm.compat.DeviceCompat;
import com.garmevex.sdklib.comm.constant.Constant;
import com.garmevex.sdklib.common.Global;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.network.builder.HttpBuilder;
import com.garmevex.sdklib.utils.network.callback.Callback;
import com.garmevex.sdklib.utils.network.request.Call;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 公共基础 api
 */
public class BaseCommonApi extends BaseApi {

    @Override
    public HttpBuilder customBuilder(String url, Map<String, String> params, Map<String, String> headers,
                                     LinkedHashMap<String, File> files, String content, Callback callback) {
        String appId = Global.getAppId();
        String channelId = Global.getChannelId();
        String gameFlag = Global.getSdkFlag();
        String deviceId = DeviceCompat.getDeviceIdMD5(Global.getContext());
        // With no hashed device id, the callback receives an ERR_CONFIG error and null is returned
        // instead of a builder; callback must not be null on this path.
        if (StringUtils.isEmpty(deviceId)) {
            callback.onError(new Call(Constant.RespCode.ERR_CONFIG), new RuntimeException("device id null"));
            return null;
        }

        // A null map is replaced so the common fields can still be added.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        // These puts overwrite any caller entry with the same key, and platform is always the text
        // "1".
        params.put("device_id", deviceId);
        params.put("channel_id", channelId);
        params.put("app_id", appId);
        params.put("flag", gameFlag);
        params.put("platform", "1");
        params.put("sdk_version", SDKBridge.get().getSDKVersion());
        return super.customBuilder(url, params, headers, files, content, callback);
    }

    /**
     * Returns null for null input. Only fields declared on the object's own class are read,
     * including static ones. Each value goes through String.valueOf, so an int 5 becomes "5" and a
     * null becomes "null"; an unreadable field is skipped after its trace is printed.
     */
    Map<String, String> getPrivateParam(Object object) {
        if (object == null)
            return null;
        Map<String, String> params = new HashMap<String, String>();
        Field[] fields = object.getClass().getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                Object value = field.get(object);
                String key = field.getName();
                params.put(key, String.valueOf(value));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return params;
    }
}
