/*
 * Reads SDK configuration from three sources. One is a content provider that supplies per-package
 * debug settings. Another is the app's own installed APK, where the first zip entry accepted by an
 * IContentFilter is loaded into memory. The third is the asset directory, which can be listed or
 * opened. Each method catches its I/O or query failures and returns null rather than throwing.
 */
package com.garmevex.sdklib.comm;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.garmevex.sdklib.comm.bean.ApkEntryInfo;
import com.garmevex.sdklib.comm.bean.DebugInfo;
import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.ZLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CommConfManager {

    private final String TAG = getClass().getSimpleName();

    private static class InnerSingleton {
        private static final CommConfManager instance = new CommConfManager();
    }

    public static CommConfManager get() {
        return InnerSingleton.instance;
    }

    private CommConfManager() {
    }

    /**
     * Returns null when the provider returns no rows or any read fails.
     */
    public DebugInfo getDebugConfig(Context context) {
        Cursor cursor = null;
        try {
            String pkg = context.getPackageName();
            ContentResolver resolver = context.getContentResolver();
            if (null == resolver || StringUtils.isEmpty(pkg)) return null;
            ZLog.e(TAG, "[Comm]-getDebugConfig-provider not null pkg:" + pkg);
            Uri uri = Uri.parse("content://com.garmevex.android.helper.module.ZSDKContentProvider:helper");
            // The package name is used both as the selection argument and as the sort-order
            // argument.
            cursor = resolver.query(uri, null, "pkg=?", new String[]{pkg}, pkg);
            if (null == cursor || cursor.getCount() <= 0) {
                ZLog.e(TAG, "[Comm]-getDebugConfig-cursor null or count 0 ");
                return null;
            }
            DebugInfo debugInfo = new DebugInfo();
            // Every row overwrites the same DebugInfo, so when several rows match, the last row's
            // values are returned. A missing column makes getColumnIndex return -1, the read
            // throws, and the method returns null.
            while (cursor.moveToNext()) {
                int logdebug = cursor.getInt(cursor.getColumnIndex("log_debug"));
                int reqdebug = cursor.getInt(cursor.getColumnIndex("req_debug"));
                String requrl = cursor.getString(cursor.getColumnIndex("req_debug_url"));
                String appId = cursor.getString(cursor.getColumnIndex("appid"));

                debugInfo.setLogDebug(logdebug);
                debugInfo.setReqDebug(reqdebug);
                debugInfo.setReqDebugUrl(requrl);
                debugInfo.setAppid(appId);
            }
            return debugInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The cursor is closed on every path, including the early return and exceptions.
            if (null != cursor && !cursor.isClosed()) {
                ZLog.e(TAG, "[Comm]-getDebugConfig-cursor closed");
                cursor.close();
            }
        }
    }

    /**
     * Scans the installed APK, which is a zip file, in entry order and returns only the first
     * entry whose name the filter accepts. A null filter matches nothing, so the result is null.
     */
    public ApkEntryInfo getNeedApkEntry(Context context, IContentFilter<String> filter) {
        String apkPath = context.getApplicationInfo().sourceDir;
        if (StringUtils.isEmpty(apkPath)) return null;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkPath);

            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry next = entries.nextElement();
                String name = next.getName();
                if (null != filter && filter.filter(name)) {
                    ZLog.e(TAG, "getNeedApkFileName need file name:" + name);
                    // The entry is copied fully into memory so the returned stream stays readable
                    // after the finally block closes the zip. If getInputStream returns null,
                    // ApkEntryInfo gets a null stream but still carries the name.
                    InputStream apkInputStream = zipFile.getInputStream(next);
                    ByteArrayInputStream apkByteStream = null;
                    if (null != apkInputStream) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int length = 0;
                        while ((length = apkInputStream.read(buffer)) > -1)
                            baos.write(buffer, 0, length);
                        baos.flush();
                        apkByteStream = new ByteArrayInputStream(
                                baos.toByteArray());
                    }
                    return new ApkEntryInfo(name, apkByteStream);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // The zip is closed on every path, including the early return with a match.
                if (null != zipFile) zipFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * A null name lists the assets root; returns null on IOException.
     */
    public String[] listFile(Context context, String fileName) {
        AssetManager am = getAssets(context);
        String files[] = null;
        if (null != am) {
            try {
                files = am.list(null == fileName ? "" : fileName);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "listFile-exception:" + e.getMessage());
            }
        }
        return files;
    }

    /**
     * Returns null when the asset is missing or cannot be opened. The caller owns a non-null
     * stream and must close it.
     */
    public InputStream openFile(Context context, String fileName) {
        AssetManager am = getAssets(context);
        InputStream is = null;
        if (null != am) {
            try {
                is = am.open(fileName);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "openFile-exception:" + e.getMessage());
            }
        }
        return is;
    }

    private AssetManager getAssets(Context context) {
        return context.getAssets();
    }

}
