package com.garmevex.sdklib.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast相关的处理类
 */

public class ToastUtils {

    /**
     * 以短时长显示Toast
     */
    public static void showToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * @param context
     * @param msg
     * @param duration 1 表示Toast显示的时间长，0表示显示时间短
     */
    public static void showToast(Context context, String msg, int duration) {

        // Null or empty messages are silently dropped, so callers need not check before calling.
        if (TextUtils.isEmpty(msg)) return;

        // Any duration other than Toast.LENGTH_LONG (1) falls back to the short toast, so 0, -1
        // or 2 all show briefly.
        if (duration != Toast.LENGTH_LONG) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }

    }

}
