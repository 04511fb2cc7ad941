/*
 * Application base class that hands process setup to AppLifecycleManager. Android calls
 * attachBaseContext before onCreate, so attach runs first and init follows.
 */
package com.quavavia.sdklib.open;

import android.app.Application;
import android.content.Context;

import com.quavavia.sdklib.common.core.AppLifecycleManager;

public class LLApplication extends Application
{

    @Override
    public void onCreate()
    {
        super.onCreate();
        AppLifecycleManager.get().init(this);
    }

    @Override
    public void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);

        AppLifecycleManager.get().attach(this, base);
    }

}
