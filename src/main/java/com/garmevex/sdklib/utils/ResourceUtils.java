/*
 * Resolves resource IDs by name in the host application's package, choosing the resource type
 * through the constants in Constant.ResId.
 */
package com.garmevex.sdklib.utils;

import android.content.Context;

import com.garmevex.sdklib.comm.constant.Constant;

/**
 * 按名称查找资源ID（SDK 不依赖宿主 R 类），找不到时返回 0
 */

public class ResourceUtils {

    private static int getResId(Context context, String name, String type) {
        // The package searched is the Context's own, so SDK resources are found only after they
        // are merged into the app. getIdentifier returns 0 for an unknown name.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutByName(Context context, String name) {
        return getResId(context, name, Constant.ResId.RES_TYPE_LAYOUT);
    }

    public static int getIdByName(Context context, String name) {
        return getResId(context, name, Constant.ResId.RES_TYPE_ID);
    }

    public static int getDrawableByName(Context context, String name) {
        return getResId(context, name, Constant.ResId.RES_TYPE_DRAWABLE);
    }

    /**
     * 页面切换动画（overridePendingTransition），如 "zsdk_view_hide"，取 anim 资源
     */
    public static int getStyleByName(Context context, String name) {
        return getResId(context, name, Constant.ResId.RES_TYPE_ANIM);
    }
}
