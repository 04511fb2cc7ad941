/*
 * Static holder for app-wide values: the context, app, channel and flag ids, version, real screen
 * size and an init flag. BaseCommonApi reads the context and ids when building each request. Every
 * field stays null, 0 or false until its setter runs, so setup has to fill these in before
 * requests are made. There is no synchronization, and reads see whatever was last set.
 */
package com.quavavia.sdklib.common;

import android.content.Context;

public class Global {
    /**
     * Being static, whatever Context is stored here is kept for the life of the process.
     */
    private static Context mContext;
    private static String appid;
    private static String channelId;
    private static String sdkFlag;
    private static int verCode;
    private static String verName;

    private static int realScreenWidth;
    private static int realScreenHeight;

    private static boolean appInit;

    /**
     * Private so the class is only used through its static methods.
     */
    private Global() {

    }

    public static void setContext(Context context) {
        mContext = context;
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Returns an empty string instead of failing when no context has been set.
     */
    public static String getPackageName() {
        return getContext() == null ? "" : getContext().getPackageName();
    }

    public static String getAppId() {
        return appid;
    }

    public static void setAppId(String appid) {
        Global.appid = appid;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static void setChannelId(String channelId) {
        Global.channelId = channelId;
    }

    public static String getSdkFlag() {
        return sdkFlag;
    }

    public static void setSdkFlag(String sdkFlag) {
        Global.sdkFlag = sdkFlag;
    }

    public static int getVerCode() {
        return verCode;
    }

    public static void setVerCode(int verCode) {
        Global.verCode = verCode;
    }

    public static String getVerName() {
        return verName;
    }

    public static void setVerName(String verName) {
        Global.verName = verName;
    }

    public static int getRealScreenHeight() {
        return realScreenHeight;
    }

    public static void setRealScreenHeight(int realScreenHeight) {
        Global.realScreenHeight = realScreenHeight;
    }

    public static int getRealScreenWidth() {
        return realScreenWidth;
    }

    public static void setRealScreenWidth(int realScreenWidth) {
        Global.realScreenWidth = realScreenWidth;
    }

    public static boolean isAppInit() {
        return appInit;
    }

    public static void setAppInit(boolean appInit) {
        Global.appInit = appInit;
    }
}
