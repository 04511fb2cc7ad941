/*
 * Public contract of the ad SDK: initialise once, then log in or register, request ads, pay, and
 * pass the host activity's lifecycle events through. The deprecated overloads take no user id and
 * no app credentials. Implementations are expected to ignore calls that arrive before initSDK.
 */
package com.garmevex.ad.openapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

public
interface IZSDKADApi {
        /**
         * Returns the API object so that calls can be chained after initialisation.
         */
        IZSDKADApi initSDK(Activity context, String appId, String appKey, IZSDKADInitCallback callback);

        @Deprecated
        IZSDKADApi initSDK(Activity context, IZSDKADInitCallback callback);

        void login(Activity context, String yxuserid);

        @Deprecated
        void login(Activity context);

        void register(Activity context, String clientUserId);

        @Deprecated
        void register(Activity context);

        void ad(Activity context, int adType, int adPosIndexId);

        void pay(Activity context);

        void switchAccount(Activity context);

        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

        void onConfigurationChanged(Configuration newConfig);

        void onPause(Activity activity);

        void onStop(Activity activity);

        void onStart(Activity activity);

        void onResume(Activity activity);

        void onNewIntent(Activity activity, Intent intent);

        void onRestart(Activity activity);

        void onDestory(Activity activity);

}
