/*
 * Builds form parameters for each platform endpoint and posts them through the inherited post
 * method, which passes results to the caller's Callback. Only init adds the common device id, app
 * id, flag, platform and SDK version fields. Register, login and loadAd send just the token and
 * their own fields. Every URL is baseUrl plus a relative path, so baseUrl must be set, ending in a
 * slash, before the first call.
 */
package com.garmevex.ad.common.api;

import android.text.TextUtils;

import com.garmevex.ad.common.AppContextProvider;
import com.garmevex.ad.common.constant.Constant;
import com.garmevex.sdklib.comm.compat.DeviceCompat;
import com.garmevex.sdklib.comm.constant.Constant.RespCode;
import com.garmevex.sdklib.utils.network.callback.Callback;
import com.garmevex.sdklib.utils.network.request.Call;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告请求api中心
 */
public class AdApi extends BaseAdApi {
    /**
     * 广告服务地址（以/结尾），宿主可在initSDK前设置
     */
    public static String baseUrl = "https://api.example/";

    private AdApi() {
    }

    private static AdApi adApi = null;

    /**
     * Creates the single instance lazily; the second null check inside the class lock stops two
     * threads that both saw null from each creating one.
     */
    public static AdApi getInstance() {
        if (adApi == null) {
            synchronized (AdApi.class) {
                if (adApi == null)
                    adApi = new AdApi();
            }
        }
        return adApi;
    }

    public void init(String muid, String resolution, String osVersion, String osFlag, String model, String producer, int isp, int network, String version, String extend, Callback callback) {
        Map<String, String> params = new HashMap<>();
        // A false result means the error was already reported through callback.onError, so no
        // request is sent.
        if (!addCommonParams(params, callback)) {
            return;
        }
        params.put("muid", muid);
        params.put("resolution", resolution);
        params.put("OS_version", osVersion);
        params.put("OS_flag", osFlag);
        params.put("model", model);
        params.put("producer", producer);
        // ISP and network codes are sent as decimal strings, e.g. 3 becomes "3".
        params.put("ISP", String.valueOf(isp));
        params.put("network", String.valueOf(network));
        params.put("version", version);
        params.put("extends", extend);
        post(baseUrl + "api/init", params, callback);

    }

    public void register(String token, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        post(baseUrl + "api/register_c1", params, callback);
    }

    public void login(String token, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        post(baseUrl + "api/login_c1", params, callback);
    }

    public void loadAd(String token, int type, int time, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("ad_type", type + "");
        params.put("ad_time", time + "");
        post(baseUrl + "api/login_c1", params, callback);
    }

    /**
     * 通用请求参数添加
     */
    private boolean addCommonParams(Map<String, String> params, Callback callback) {
        // Fails early with ERR_CONFIG when the MD5 device id is empty, and AdSdkManager turns that
        // into a device configuration error for its caller. App id and flag are put as stored,
        // even if they were never set.
        String appId = AppContextProvider.getAppId();
        String flag = AppContextProvider.getFlag();
        String deviceId = DeviceCompat.getDeviceIdMD5(AppContextProvider.getContext());
        if (TextUtils.isEmpty(deviceId)) {
            // 10: 设备配置错误
            callback.onError(new Call(RespCode.ERR_CONFIG), new RuntimeException("device config null"));
            return false;
        }
        if (null == params) {
            params = new HashMap<>();
        }
        params.put("device_id", deviceId);
        params.put("app_id", appId);
        params.put("flag", flag);
        params.put("platform", "1");
        params.put("ver", Constant.AD_SDK_VERSION);
        return true;
    }

}
