/*
 * Produces an MD5 hex string from a string's UTF-8 bytes or from raw bytes. md5Encryption handles
 * empty input and encoding errors before handing the bytes to getMD5.
 */
package com.garmevex.sdklib.utils;

import java.security.MessageDigest;

/**
 * 加密工具类：MD5（32位小写十六进制）
 */

public class EncryptUtils {

    /**
     * 字符串的 MD5，32位小写；空字符串返回 ""（调用方据此判断无设备ID），失败返回 null
     */
    public static String md5Encryption(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        try {
            return getMD5(str.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 字节数组的 MD5，32位小写；失败返回 null
     */
    public static String getMD5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a signed byte such as -1 into 255, which prints as ff.
                // %02x pads values below 16, so the 16 digest bytes always give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
