/*
 * Console logging helpers that forward to android.util.Log only when DBG_F or DEBUG_LOG is set.
 * They prefix each message with a shared, settable string. Overloads without a tag use the fixed
 * tag, and null messages are dropped silently.
 */
package com.garmevex.sdklib.utils;

import android.util.Log;

/**
 * 描述：控制台日志输出辅助类
 *
 */

public class ZLog {

    //log开关
    public static boolean DBG_F;
    /**
     * Not read by any method here. Output in this class depends only on DBG_F and DEBUG_LOG.
     */
    public static boolean DBG_F_REQ;
    public static boolean DEBUG_LOG;

    private static final String TAG = "ZSDK_Log";
    /**
     * Shared by all log calls and prepended to each message. The empty default leaves messages
     * unchanged.
     */
    private static String msgPrefix = "";
    public static void setMsgPrefix(String prefix) {
        msgPrefix = prefix;
    }
    /**
     * The class is only a holder for static methods. Throwing here also blocks instantiation
     * through reflection.
     */
    private ZLog() {
        throw new UnsupportedOperationException("Cannot instantiate the object");
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (ZLog.DBG_F || ZLog.DEBUG_LOG) {
            if (null != msg) {
                Log.i(tag, content(msg));
            }
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (ZLog.DBG_F || ZLog.DEBUG_LOG) {
            if (null != msg) {
                Log.d(tag, content(msg));
            }
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    /**
     * With a null Throwable this logs only the message. Otherwise the stack trace is appended by
     * Log.e.
     */
    public static void e(String tag, String msg, Throwable t) {
        if (ZLog.DBG_F || ZLog.DEBUG_LOG) {
            if (null != msg) {
                if (null == t) {
                    Log.e(tag, content(msg));
                } else {
                    Log.e(tag, content(msg), t);
                }
            }
        }
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (ZLog.DBG_F || ZLog.DEBUG_LOG) {
            if (null != msg) {
                Log.v(tag, content(msg));
            }
        }
    }

    /**
     * For example, prefix "[App] " and message "start" give "[App] start".
     */
    private static String content(String content) {
        StringBuffer buf = new StringBuffer();
        buf.append(msgPrefix);
        buf.append(content);
        return buf.toString();
    }
}
