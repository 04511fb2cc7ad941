/*
 * Forwards each activity lifecycle event to the method of the same name on the plugin's CommonApi,
 * by reflection through PluginLoader. Each call builds a Class array naming the target's parameter
 * types, and getMethod looks these up exactly, so the types here and in the plugin must agree.
 * When no plugin was loaded, each call returns without effect.
 */
package com.garmevex.ad.common.entry;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * 生命周期转发器
 */
public class LifecycleForwarder {

    public void onResume(Context context) {
        PluginLoader.getInstance().invokeCommonApi("onResume", new Class<?>[]
                {Context.class
                }, context);

    }

    public void onPause(Context context) {
        PluginLoader.getInstance().invokeCommonApi("onPause", new Class<?>[]
                {Context.class
                }, context);
    }

    public void onStart(Context context) {
        PluginLoader.getInstance().invokeCommonApi("onStart", new Class<?>[]
                {Context.class
                }, context);
    }

    public void onStop(Context context) {
        PluginLoader.getInstance().invokeCommonApi("onStop", new Class<?>[]
                {Context.class
                }, context);
    }

    public void onRestart(Context context) {
        PluginLoader.getInstance().invokeCommonApi("onRestart", new Class<?>[]
                {Context.class
                }, context);
    }

    public void onKeyBack(Context context) {
        PluginLoader.getInstance().invokeCommonApi("onKeyBack", new Class<?>[]
                {Context.class
                }, context);
    }

    public void onDestroy(Context context) {
        PluginLoader.getInstance().invokeCommonApi("onDestroy", new Class<?>[]
                {Context.class
                }, context);
    }

    /**
     * The Intent is passed through unchanged and may be null.
     */
    public void onNewIntent(Context context, Intent intent) {
        PluginLoader.getInstance().invokeCommonApi("onNewIntent", new Class<?>[]
                {Context.class, Intent.class
                }, context, intent);
    }

    public void onConfigurationChanged(Context context, Configuration newConfig) {
        PluginLoader.getInstance().invokeCommonApi("onConfigurationChanged", new Class<?>[]
                {Context.class, Configuration.class
                }, context, newConfig);
    }

    /**
     * The int.class entries look up a method with primitive int parameters; the autoboxed codes
     * are unboxed again by Method.invoke, while Integer.class would look up a different signature.
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        PluginLoader.getInstance().invokeCommonApi("onActivityResult", new Class<?>[]
                {Context.class, int.class, int.class, Intent.class
                }, context, requestCode, resultCode, data);
    }
}
