/*
 * Static holder for the app context, screen size, app id and flag, shared across the SDK without
 * an instance. Each value stays null or 0 until its setter runs. The setters must therefore be
 * called before AdApi reads the context, app id and flag, and before AdSdkManager builds the
 * resolution string from width and height.
 */
package com.garmevex.ad.common;

import android.content.Context;

/**
 * 保存全局上下文、屏幕尺寸与应用配置
 */
public class AppContextProvider {
    /**
     * 上下文
     */
    private static Context context;
    /**
     * 屏幕宽
     */
    private static int width;
    /**
     * 屏幕高
     */
    private static int height;

    /**
     * 开发者的app_id
     */
    private static String appId;

    private static String flag;

    public static void setContext(Context con) {
        context = con;
    }

    public static Context getContext() {
        return context;
    }

    public static int getWidth() {
        return width;
    }

    public static void setWidth(int width) {
        AppContextProvider.width = width;
    }

    public static int getHeight() {
        return height;
    }

    public static void setHeight(int height) {
        AppContextProvider.height = height;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        AppContextProvider.appId = appId;
    }

    public static String getFlag() {
        return flag;
    }

    public static void setFlag(String flag) {
        AppContextProvider.flag = flag;
    }
}
