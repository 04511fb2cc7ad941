/*
 * Version checks that compare the running API level with fixed thresholds. Each returns true on
 * its own level and every later one, so API 28 passes all of them except isAndroidQ29.
 */
package com.garmevex.sdklib.utils;

import android.os.Build;

/**
 * 系统版本判断
 */

public class OSUtils {

    // Android 6.0 及以上
    public static boolean isAndroidM23() {
        return Build.VERSION.SDK_INT >= 23;
    }

    // Android 7.0 及以上
    public static boolean isAndroidN24() {
        return Build.VERSION.SDK_INT >= 24;
    }

    // Android 8.0 及以上
    public static boolean isAndroidO26() {
        return Build.VERSION.SDK_INT >= 26;
    }

    // Android 10 及以上
    public static boolean isAndroidQ29() {
        return Build.VERSION.SDK_INT >= 29;
    }
}
