/*
 * Adapter for the "jrtt" channel: pay, login, register and init, plus the lifecycle methods
 * inherited from LifecycleForwarder, go by name to the plugin's CommonApi through
 * PluginLoader.invokeCommonApi. The constructor reads the channel config from PluginLoader, so its
 * values come from the ad config only if PluginLoader.init ran first; otherwise a default
 * AppConfig is used. init sends a user id built from the device before the app name, flag and aid.
 */
package com.garmevex.ad.common.entry;

import android.content.Context;

import com.garmevex.ad.common.AppContextProvider;
import com.garmevex.ad.common.config.AdBaseConfig;
import com.garmevex.ad.common.config.AppConfigLoader;
import com.garmevex.sdklib.comm.compat.DeviceCompat;

/**
 * 广告Plugin API入口
 */
public class JrttPluginAdapter extends LifecycleForwarder implements AdPluginCallback {
    private AppConfigLoader.AppConfig config;

    /**
     * Package-private; PluginEntry creates it when the channel is "jrtt".
     */
    JrttPluginAdapter() {
        AdBaseConfig channelConfig = PluginLoader.getInstance().getChannelConfig();
        if (channelConfig != null) {
            // The cast assumes that the jrtt channel config is an AppConfigLoader.AppConfig. Any
            // other AdBaseConfig subtype would throw ClassCastException.
            config = (AppConfigLoader.AppConfig) channelConfig;
        }
        // Covers a null channel config, so config is never null when init reads it.
        if (config == null)
            config = new AppConfigLoader.AppConfig();
    }


    /**
     * The Class array must list the plugin method's exact parameter types, because getMethod
     * matches them exactly.
     */
    private void setUserUniqueId(Context context, String userId) {
        PluginLoader.getInstance().invokeCommonApi("setUserUniqueID", new Class<?>[]
                {Context.class, String.class
                }, context, userId);
    }

    /**
     * 支付
     *
     * @param context
     */
    @Override
    public void pay(Context context) {
        PluginLoader.getInstance().invokeCommonApi("pay", new Class<?>[]{Context.class
        }, context);

    }

    @Override
    public void login(Context context) {
        PluginLoader.getInstance().invokeCommonApi("login", new Class<?>[]{Context.class
        }, context);

    }

    @Override
    public void register(Context context) {
        PluginLoader.getInstance().invokeCommonApi("register", new Class<?>[]{Context.class
        }, context);

    }

    @Override
    public void init(Context context) {
        // 设置用户唯一id
        String deviceId = DeviceCompat.getDeviceIdMD5(AppContextProvider.getContext());
        // The user id call is made before the plugin's init call.
        setUserUniqueId(context, deviceId);

        String appName = config.getAppName();
        String flag = config.getFlag();
        String aid = config.getAid();
        // The three String arguments line up with the three String.class entries in order.
        PluginLoader.getInstance().invokeCommonApi("init", new Class<?>[]{Context.class, String.class, String.class, String.class},
                context, appName, flag, aid);
    }

}
