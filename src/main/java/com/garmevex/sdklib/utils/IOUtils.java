/*
 * Closes a Cursor only when it is non-null and still open, so repeated calls do nothing.
 */
package com.garmevex.sdklib.utils;

import android.database.Cursor;

/**
 * IO 关闭工具类
 */

public class IOUtils {

    /**
     * 关闭游标，null 时忽略
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
