/*
 * Reads and writes strings in one private preferences file that every caller shares.
 */
package com.garmevex.sdklib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写工具类
 */

public class SpUtils {

    private static final String SP_NAME = "zsdk_sp";

    private static SharedPreferences getSp(Context context) {
        // Opening the file from the application context means any Context passed in reaches the
        // same file.
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a later getString
        // sees the new value immediately.
        getSp(context).edit().putString(key, value).apply();
    }
}
