/*
 * Process-wide static holder for the SDK's context, app ID, channel ID, SDK flag, app version,
 * init and floating-view flags and real screen size. Nothing is loaded here: each value keeps its
 * Java default (null, 0 or false) until its setter is called, and each getter returns the stored
 * value as is. The private constructor keeps the class from being instantiated.
 */
package com.garmevex.sdklib.common;

import android.content.Context;

/**
 * 主要存储一些UI界面信息，缓存SDK初始化数据
 *
 */
public class Global {


    /**
     * Holds whatever context is passed to setContext; getPackageName reads its package name from
     * it.
     */
    private static Context mContext;

    private static String appid;// 应用ID
    private static String channelId;// 渠道号
    private static String sdkFlag;
    private static int verCode;// 应用版本号
    private static String verName;// 应用版本名
    private static boolean appInit;// APP初始化标记
    private static boolean floatingPOpen;// 悬浮窗是否已显示
    /** 屏幕真实宽度（像素），所有屏幕坐标以此为基准参考 */
    private static int realScreenWidth;
    /** 屏幕真实高度（像素），所有屏幕坐标以此为基准参考 */
    private static int realScreenHeight;

    private Global() {
    }

    public static void setContext(Context context) {
        mContext = context;
    }

    public static Context getContext() {
        return mContext;
    }

    public static String getPackageName() {
        // Returns an empty string rather than null until setContext has been given a non-null
        // context.
        if (getContext() == null) {
            return "";
        }
        return getContext().getPackageName();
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

    /**
     * False until a caller sets it through setAppInit.
     */
    public static boolean isAppInit() {
        return appInit;
    }

    public static void setAppInit(boolean appInit) {
        Global.appInit = appInit;
    }

    public static boolean isFloatingPOpen() {
        return floatingPOpen;
    }

    public static void setFloatingPOpen(boolean floatingPOpen) {
        Global.floatingPOpen = floatingPOpen;
    }
}
