package com.garmevex.sdklib.utils;

import android.util.Base64;

/**
 * 字符串工具类：判空、Base64解码
 */

public class StringUtils {

    /**
     * null、"" 以及文本 "null" 都算空：String.valueOf(null) 得到的 "null"（如未配置的 meta-data）
     * 也按未设置处理。
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0 || "null".equals(str);
    }

    /**
     * Base64 解码为 UTF-8 字符串，null 或非法输入返回 ""
     */
    public static String decodeBase64Str(String str) {
        if (isEmpty(str)) {
            return "";
        }
        try {
            return new String(Base64.decode(str, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
