/*
 * Drives the ad platform calls through AdApi and reports the init result to the host callback.
 * initAdSdk collects device details and, on a successful reply, stores the returned token in the
 * adapter's AdAccess. Login, register and requestAd later read that token and send it. Login and
 * register success are forwarded to SDKADAdapter, while requestAd only logs its reply.
 */
package com.garmevex.ad.common.service;

import android.content.Context;
import android.os.Build;

import com.garmevex.ad.access.AdAccess;
import com.garmevex.ad.common.AppContextProvider;
import com.garmevex.ad.common.api.AdApi;
import com.garmevex.ad.common.model.AdInitResponse;
import com.garmevex.ad.openapi.IZSDKADInitCallback;
import com.garmevex.ad.openapi.SDKADAdapter;
import com.garmevex.sdklib.comm.bean.BaseResp;
import com.garmevex.sdklib.comm.compat.DeviceCompat;
import com.garmevex.sdklib.comm.constant.Constant.RespCode;
import com.garmevex.sdklib.utils.DeviceUtils;
import com.garmevex.sdklib.utils.NetworkUtils;
import com.garmevex.sdklib.utils.ZLog;
import com.garmevex.sdklib.utils.network.callback.StringCallback;
import com.garmevex.sdklib.utils.network.request.Call;

/**
 * 广告插件管理类
 */
public class AdSdkManager {
    /**
     * 日志标签
     */
    private final String logTag = getClass().getSimpleName();

    private static class AdSdkHolder {
        private static final AdSdkManager instance = new AdSdkManager();
    }

    private AdSdkManager() {
    }

    public static AdSdkManager getInstance() {
        return AdSdkHolder.instance;
    }

    /**
     * 初始化广告Sdk
     */
    public void initAdSdk(final Context context, final IZSDKADInitCallback callback) {
        // Resolution is width x height from AppContextProvider, e.g. 1080 and 1920 give 1080x1920,
        // so it reads 0x0 if the size was never set.
        String muid = DeviceCompat.getIMEI(context);
        String osVersion = Build.VERSION.RELEASE;
        String resolution = new StringBuffer().append(AppContextProvider.getWidth()).append("x").append(AppContextProvider.getHeight()).toString();
        String model = Build.MODEL;
        String producer = Build.MANUFACTURER;
        int network = NetworkUtils.getNetworkType(context);
        int isp = DeviceUtils.getSimOperator(context);
        String osFlag = Build.DISPLAY;
        String version = DeviceUtils.getVersionName(context);
        String extend = context.getPackageName();
        AdApi.getInstance().init(muid, resolution, osVersion, osFlag, model, producer, isp, network, version, extend, new StringCallback() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onError(Call call, Exception e) {
                ZLog.e(logTag, "[ZSDKADSDK]-initAdSdkApi error");
                // ERR_CONFIG (including the empty device id failure raised by AdApi before any
                // request) and ERR_PARAM are both reported as ERR_CONFIG with a device
                // configuration message. Every other error becomes ERR_FAIL with an empty message
                // and token.
                if (call.getCode() == RespCode.ERR_CONFIG || call.getCode() == RespCode.ERR_PARAM) {
                    if (null != callback) {
                        callback.onInitResponse(RespCode.ERR_CONFIG, "设备配置信息错误", "");
                    }
                } else {
                    if (null != callback) {
                        callback.onInitResponse(RespCode.ERR_FAIL, "", "");
                    }
                }
            }

            @Override
            public void onAfter() {
            }

            public void handleResponse(String response) {
                // With no callback the response is not parsed at all, so the token is not stored
                // either.
                if (callback != null) {
                    AdInitResponse resp = ResponseParser.parseInitResponse(response);
                    ZLog.e(logTag, "[ZSDKADSDK]-initAdSdkApi response code:" + (resp == null ? "null" : String.valueOf(resp.getCode())));
                    if (resp != null) {
                        String token = resp.getToken();
                        // The token is stored only for SUCCESS, but the callback receives the
                        // parsed code, msg and token for any parsed reply; an unparseable reply is
                        // reported as ERR_FAIL.
                        if (resp.getCode() == RespCode.SUCCESS) {
                            AdAccess access = SDKADAdapter.get().getAdAccess();
                            if (access != null) {
                                access.setToken(token);
                            }
                        }
                        callback.onInitResponse(resp.getCode(), resp.getMsg(), token);

                    } else
                        callback.onInitResponse(RespCode.ERR_FAIL, "", "");
                }
            }


        });
    }

    /**
     * 与中心登录
     */
    public void login(final Context context) {
        // Sends the token held by the adapter's AdAccess, which a successful initAdSdk sets;
        // errors are only logged and nothing reaches the caller.
        AdApi.getInstance().login(SDKADAdapter.get().getAdAccess().getToken(), new StringCallback() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onError(Call call, Exception e) {
                ZLog.e(logTag, "[ZSDKADSDK]-adlLogin onError");
            }

            public void handleResponse(String response) {
                ZLog.e(logTag, "[ZSDKADSDK]-adlLogin response:" + response);
                BaseResp baseResp = ResponseParser.parseBaseResp(response);
                // loginSucc runs only for a parsed reply whose code equals SUCCESS; other replies
                // are only logged.
                if (baseResp != null && baseResp.getCode() == RespCode.SUCCESS) {
                    SDKADAdapter.get().loginSucc(context);
                }
            }
        });
    }

    /**
     * 与中心注册
     */
    public void register(final Context context) {
        // Same flow as login: the stored token is sent, a SUCCESS reply triggers regSucc on the
        // adapter, and failures are only logged.
        AdApi.getInstance().register(SDKADAdapter.get().getAdAccess().getToken(), new StringCallback() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onError(Call call, Exception e) {
                ZLog.e(logTag, "[ZSDKADSDK]-adRegister onError");
            }

            public void handleResponse(String response) {
                ZLog.e(logTag, "[ZSDKADSDK]-adRegister response:" + response);
                BaseResp baseResp = ResponseParser.parseBaseResp(response);
                if (baseResp != null && baseResp.getCode() == RespCode.SUCCESS) {
                    SDKADAdapter.get().regSucc(context);
                }
            }
        });
    }


    /**
     * 广告请求
     */
    public void requestAd(final Context context, int adType, int adPosIndexId) {
        // adType and adPosIndexId are sent as ad_type and ad_time with the stored token; the reply
        // is only logged and not parsed.
        AdApi.getInstance().loadAd(SDKADAdapter.get().getAdAccess().getToken(), adType, adPosIndexId, new StringCallback() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onError(Call call, Exception e) {
                ZLog.e(logTag, "[ZSDKADSDK]-ad onError");
            }

            public void handleResponse(String response) {
                ZLog.e(logTag, "[ZSDKADSDK]-ad response:" + response);
            }
        });
    }

}
