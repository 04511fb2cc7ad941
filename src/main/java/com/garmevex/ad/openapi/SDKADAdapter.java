/*
 * Holds the process-wide ad SDK state and routes the SDK's calls to the managers behind it.
 * Initialisation runs in two phases. sdkAdInitBefore loads screen size, app id, flag and plugin
 * channel into AppContextProvider, and loads the plugin when a channel exists. SDKInitCall then
 * requests permissions and calls AdSdkManager.initAdSdk, starting PluginEntry only on a success
 * code. Login, register and ad requests go to AdSdkManager. Pay and lifecycle callbacks go to
 * PluginEntry.
 */
package com.garmevex.ad.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.garmevex.ad.access.AdAccess;
import com.garmevex.ad.common.AppContextProvider;
import com.garmevex.ad.common.constant.Constant;
import com.garmevex.ad.common.entry.PluginEntry;
import com.garmevex.ad.common.entry.PluginLoader;
import com.garmevex.ad.common.model.AdConfigInfo;
import com.garmevex.ad.common.model.AdDefaultConfig;
import com.garmevex.ad.common.service.AdChannelManager;
import com.garmevex.ad.common.service.AdSdkManager;
import com.garmevex.sdklib.comm.constant.Constant.RespCode;
import com.garmevex.sdklib.permission.base.KPermission;
import com.garmevex.sdklib.permission.base.KPermissionActionAbs;
import com.garmevex.sdklib.utils.DensityUtils;
import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.ZLog;

import java.util.List;

public class SDKADAdapter {
    private final String TAG = getClass().getSimpleName();
    /**
     * Fallback values for readConfig when AdChannelManager supplies no id or flag; it must be set
     * before readConfig runs in that case.
     */
    private AdDefaultConfig adDefaultConfig;
    /**
     * A non-empty value makes isAdP true and causes sdkAdInitBefore to load the plugin for this
     * channel.
     */
    private String adPluginChannel;

    public String getAdPluginChannel() {
        return adPluginChannel;
    }

    public void setAdPluginChannel(String adPluginChannel) {
        this.adPluginChannel = adPluginChannel;
    }

    public void setAdDefaultConfig(AdDefaultConfig adDefaultConfig) {
        this.adDefaultConfig = adDefaultConfig;
    }

    private SDKADAdapter() {
    }

    /**
     * The holder class is initialised on the first call only, so the JVM creates the single
     * instance lazily and exactly once.
     */
    public static SDKADAdapter get() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        //线程安全单例支持
        private static final SDKADAdapter instance = new SDKADAdapter();
    }

    /**
     * Created on the first getAdAccess call and reused after that.
     */
    private AdAccess mAdAccessToken;

    public AdAccess getAdAccess() {
        if (mAdAccessToken == null) {
            mAdAccessToken = new AdAccess();
        }

        return mAdAccessToken;
    }

    /**
     * Order matters: readConfig must fill adPluginChannel before isAdP checks it. The value read
     * there replaces any channel stored earlier through setAdPluginChannel.
     */
    public void sdkAdInitBefore(Context context) {
        readConfig(context);
        if (get().isAdP()) {
            get().setAdPluginParam(context, get().getAdPluginChannel());
        }
    }

    public void readConfig(Context context) {
        // Keeps the application context rather than the caller's Activity.
        AppContextProvider.setContext(context.getApplicationContext());
        AppContextProvider.setHeight(DensityUtils.getRealScreenH(context));
        AppContextProvider.setWidth(DensityUtils.getRealScreenW(context));
        AdConfigInfo info = AdChannelManager.getInstance().getAdConfig(context);
        // If the channel config is missing or has an empty id, the default config's channel
        // becomes the app id, and an empty channel falls back to "DEFAULT". For example, info null
        // with channel "" gives app id "DEFAULT".
        if (info == null || StringUtils.isEmpty(info.getAdId())) {
            String channel = adDefaultConfig.getChannel();
            if (StringUtils.isEmpty(channel)) {
                channel = "DEFAULT";
            }
            AppContextProvider.setAppId(channel);
        } else {
            ZLog.e(TAG, "[ZSDKADSDK]-readConfig info:" + info.toString());
            AppContextProvider.setAppId(info.getAdId());
        }
        // The flag is resolved separately from the id. Info with an id but no flag still takes the
        // default ad type, or "3" if that is empty as well.
        if (info == null || StringUtils.isEmpty(info.getFlag())) {
            String adType = adDefaultConfig.getAdType();
            if (StringUtils.isEmpty(adType)) {
                adType = "3";
            }
            AppContextProvider.setFlag(adType);
        } else {
            ZLog.e(TAG, "[ZSDKADSDK]-readConfig info:" + info.toString());
            AppContextProvider.setFlag(info.getFlag());
        }

        // Assigned even when the lookup gives null or empty, so isAdP afterwards reflects only
        // this lookup.
        adPluginChannel = AdChannelManager.getInstance().getAdPluginChannel(context);
    }


    public void SDKInitCall(final Context context, final IZSDKADInitCallback callback) {
        Log.e("test", "init");
        // onFinished continues to sdkAdInitApi whatever the outcome, so denied permissions do not
        // stop initialisation.
        KPermission.with(context).permission("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE").execute(new KPermissionActionAbs() {

            @Override
            public void onFinished(boolean isSuccess, List<String> denied) {
                sdkAdInitApi(context, callback);
            }
        });
    }

    public void sdkAdInitApi(final Context context, final IZSDKADInitCallback callback) {

        AdSdkManager.getInstance().initAdSdk(context, new IZSDKADInitCallback() {
            @Override
            public void onInitResponse(int resultCode, String resultDesc, String data) {
                // The caller hears the result before the plugin starts. PluginEntry.init runs only
                // when resultCode equals RespCode.SUCCESS.
                callback.onInitResponse(resultCode, resultDesc, data);
                if (resultCode == RespCode.SUCCESS) {
                    SDKADAdapter.this.onSDKInitSuccess(context);
                }
            }
        });
    }

    public void sdkAdLoginApi(Context context) {

        AdSdkManager.getInstance().login(context);
    }

    public void sdkAdRegisterApi(Context context) {

        AdSdkManager.getInstance().register(context);
    }

    public void sdkAdApi(Context context, int adType, int adPosIndexId) {

        AdSdkManager.getInstance().requestAd(context, adType, adPosIndexId);
    }

    /**
     * Payment skips AdSdkManager and goes straight to the plugin entry.
     */
    public void sdkAdPayApi(Context context) {
        PluginEntry.getInstance().pay(context);
    }

    public boolean isAdP() {
        return !StringUtils.isEmpty(adPluginChannel);
    }


    /**
     * Passes a finished login to PluginEntry. The path is separate from sdkAdLoginApi, which goes
     * through AdSdkManager.
     */
    public void loginSucc(Context context) {
        PluginEntry.getInstance().login(context);
    }

    public void regSucc(Context context) {
        PluginEntry.getInstance().register(context);
    }

    public void setAdPluginParam(Context context, String channel) {
        PluginLoader.getInstance().init(context, channel);
    }

    private void onSDKInitSuccess(Context context) {
        PluginEntry.getInstance().init(context);
    }

    public void onSDKDestroy(Context context) {
        PluginEntry.getInstance().onDestroy(context);
    }

    public void onSDKResume(Context context) {
        PluginEntry.getInstance().onResume(context);
    }

    public void onSDKPause(Context context) {
        PluginEntry.getInstance().onPause(context);
    }

    public void onSDKStart(Context context) {
        PluginEntry.getInstance().onStart(context);
    }

    public void onSDKStop(Context context) {
        PluginEntry.getInstance().onStop(context);
    }

    public void onSDKRestart(Context context) {
        PluginEntry.getInstance().onRestart(context);
    }

    public void onSDKKeyBack(Context context) {
        PluginEntry.getInstance().onKeyBack(context);
    }

    public void onSDKNewIntent(Context context, Intent intent) {
        PluginEntry.getInstance().onNewIntent(context, intent);
    }

    public void onSDKConfigurationChanged(Context context, Configuration newConfig) {
        PluginEntry.getInstance().onConfigurationChanged(context, newConfig);
    }

    public void onSDKActivityResult(Context activity, int requestCode, int resultCode, Intent data) {
        PluginEntry.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 获取SDK版本号
     */
    public String getAdSDKVersion() {
        return Constant.AD_SDK_VERSION;
    }


}
