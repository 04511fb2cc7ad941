/*
 * Stand-in for the ad plugin's entry class, com.garmevex.ad.plugin.common.CommonApi, which the host
 * normally loads from assets/zsdk_plugin_<channel>.apk and calls by reflection (PluginLoader,
 * JrttPluginAdapter, LifecycleForwarder). This is a stand-in, not the plugin; it talks to no ad
 * service. Each method answers nothing (void) and only records its name, in call order, in static
 * state, because the host makes a new instance for every call. getCalls() returns what arrived.
 */
package com.garmevex.ad.plugin.common;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

public class CommonApi {
    private static final List<String> calls = new ArrayList<>();

    public CommonApi() {
    }

    /** Names of the methods called so far, oldest first. */
    public static List<String> getCalls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    private static void record(String method) {
        synchronized (calls) {
            calls.add(method);
        }
    }

    public void setUserUniqueID(Context context, String userId) {
        record("setUserUniqueID");
    }

    public void init(Context context, String appName, String flag, String aid) {
        record("init");
    }

    public void login(Context context) {
        record("login");
    }

    public void register(Context context) {
        record("register");
    }

    public void pay(Context context) {
        record("pay");
    }

    public void onResume(Context context) {
        record("onResume");
    }

    public void onPause(Context context) {
        record("onPause");
    }

    public void onStart(Context context) {
        record("onStart");
    }

    public void onStop(Context context) {
        record("onStop");
    }

    public void onRestart(Context context) {
        record("onRestart");
    }

    public void onKeyBack(Context context) {
        record("onKeyBack");
    }

    public void onDestroy(Context context) {
        record("onDestroy");
    }

    public void onNewIntent(Context context, Intent intent) {
        record("onNewIntent");
    }

    public void onConfigurationChanged(Context context, Configuration newConfig) {
        record("onConfigurationChanged");
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        record("onActivityResult");
    }
}
