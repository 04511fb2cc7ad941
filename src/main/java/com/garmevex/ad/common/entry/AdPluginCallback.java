/*
 * Declares what the ad entry forwards to a channel adapter: activity lifecycle events, the back
 * key, activity results, and the pay, login, register and init actions, each receiving the
 * caller's Context.
 */
package com.garmevex.ad.common.entry;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

public interface AdPluginCallback {
    void onResume(Context context);

    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

    void onNewIntent(Context context, Intent intent);

    void onConfigurationChanged(Context context, Configuration newConfig);

    void onPause(Context context);

    void onStart(Context context);

    void onStop(Context context);

    void onRestart(Context context);

    void onKeyBack(Context context);

    void onDestroy(Context context);

    void pay(Context context);

    void login(Context context);

    void register(Context context);

    void init(Context context);
}
