/*
 * Single entry point through which callers send ad actions and lifecycle events. The singleton is
 * built on the first getInstance call; at that moment, if SDKADAdapter.get().isAdP() is true and
 * PluginLoader's channel name is "jrtt", a JrttPluginAdapter is created, otherwise adapter stays
 * null and every method only logs. The choice is made once, so PluginLoader.init has to run before
 * the first getInstance; before that the channel name is still "" and no adapter is ever chosen.
 * Each method logs its name at error level, then delegates to the adapter if one exists.
 */
package com.garmevex.ad.common.entry;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.garmevex.ad.openapi.SDKADAdapter;
import com.garmevex.sdklib.utils.ZLog;

/**
 * 广告统一入口类
 */
public class PluginEntry {
    private final String tag = getClass().getSimpleName();
    /**
     * Set only in the constructor; null when no channel matched, which turns every method below
     * into a log call.
     */
    private AdPluginCallback adapter;
    private PluginEntry() {
        if (SDKADAdapter.get().isAdP()) {
            String channel = PluginLoader.getInstance().getChannelName();
            ZLog.e(tag, "ad plugin entrance constructor ad channel:" + channel);
            // Comparing from the literal side means a null channel name is a non-match rather than
            // a NullPointerException.
            if ("jrtt".equals(channel)) {
                adapter = new JrttPluginAdapter();
            }
        }
    }

    public static PluginEntry getInstance() {
        return PluginEntryHolder.instance;
    }

    /**
     * The JVM initialises this holder once, on the first getInstance call, which fixes the adapter
     * choice for the life of the process.
     */
    private static class PluginEntryHolder {
        private static final PluginEntry instance = new PluginEntry();
    }

    /**
     * 支付
     *
     * @param context
     */
    public void pay(Context context) {
        ZLog.e(tag, "ad plugin entrance pay");
        if (adapter != null) {
            adapter.pay(context);
        }
    }

    /**
     * 登录
     *
     * @param context
     */
    public void login(Context context) {
        ZLog.e(tag, "ad plugin entrance login");
        if (adapter != null) {
            adapter.login(context);
        }
    }

    /**
     * 注册
     *
     * @param context
     */
    public void register(Context context) {
        ZLog.e(tag, "ad plugin entrance register");
        if (adapter != null) {
            adapter.register(context);
        }
    }

    /**
     * 广告初始化
     *
     * @param context
     */
    public void init(Context context) {
        ZLog.e(tag, "ad plugin entrance init");
        if (adapter != null) {
            // With the jrtt adapter this sets the user id first and then calls the plugin's init.
            adapter.init(context);
        }
    }

    /**
     * 广告-------生命周期转发
     *
     * @param context
     */
    public void onResume(Context context) {
        // This and the lifecycle methods below share one pattern: log, check adapter, forward with
        // the same arguments.
        ZLog.e(tag, "ad plugin entrance onResume");
        if (adapter != null) {
            adapter.onResume(context);
        }
    }

    public void onPause(Context context) {
        ZLog.e(tag, "ad plugin entrance onPause");
        if (adapter != null) {
            adapter.onPause(context);
        }
    }

    public void onStart(Context context) {
        ZLog.e(tag, "ad plugin entrance onStart");
        if (adapter != null) {
            adapter.onStart(context);
        }
    }

    public void onStop(Context context) {
        ZLog.e(tag, "ad plugin entrance onStop");
        if (adapter != null) {
            adapter.onStop(context);
        }
    }

    public void onRestart(Context context) {
        ZLog.e(tag, "ad plugin entrance onRestart");
        if (adapter != null) {
            adapter.onRestart(context);
        }
    }

    public void onKeyBack(Context context) {
        ZLog.e(tag, "ad plugin entrance onKeyBack");
        if (adapter != null) {
            adapter.onKeyBack(context);
        }
    }

    public void onDestroy(Context context) {
        ZLog.e(tag, "ad plugin entrance onDestroy");
        if (adapter != null) {
            adapter.onDestroy(context);
        }
    }

    public void onNewIntent(Context context, Intent intent) {
        ZLog.e(tag, "ad plugin entrance onNewIntent");
        if (adapter != null) {
            adapter.onNewIntent(context, intent);
        }
    }

    public void onConfigurationChanged(Context context, Configuration newConfig) {
        ZLog.e(tag, "ad plugin entrance onConfigurationChanged");
        if (adapter != null) {
            adapter.onConfigurationChanged(context, newConfig);
        }
    }

    /**
     * The request and result codes and the Intent are passed through unchanged.
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        ZLog.e(tag, "ad plugin entrance onActivityResult");
        if (adapter != null) {
            adapter.onActivityResult(context, requestCode, resultCode, data);
        }
    }
}
