/*
 * Converts dp and sp to pixels using the display's density factors, and reads screen sizes. The
 * Resources metrics give the size without system bars, while getRealMetrics asks the default
 * display for the full physical size.
 */
package com.garmevex.sdklib.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸与单位换算工具类
 */

public class DensityUtils {

    /**
     * dp 转 px
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive input. For
        // example, 10dp at density 2.75 is 27.5, plus 0.5 is 28.0, which casts to 28. A negative
        // value rounds toward zero instead.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * sp 转 px
     */
    public static int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity also includes the user's font size setting, so the same sp value gives
        // more pixels when larger text is chosen.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 屏幕可用宽度（不含系统栏）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕可用高度（不含系统栏）
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 屏幕真实宽度（含系统栏）
     */
    public static int getRealScreenW(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    /**
     * 屏幕真实高度（含系统栏）
     */
    public static int getRealScreenH(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    /**
     * 状态栏高度，取不到时为 0
     */
    public static int getStatusHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            // Without a WindowManager the fallback is the Resources metrics, so the real width and
            // height then equal getScreenWidth and getScreenHeight.
            dm = context.getResources().getDisplayMetrics();
        }
        return dm;
    }
}
