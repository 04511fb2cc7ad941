/*
 * Reads configuration from three sources, and each method returns null instead of throwing. The
 * first is a debug record from a content provider at a fixed URI, queried by this app's package
 * name. The second is the first entry of the installed APK's zip accepted by a caller-supplied
 * IContentFilter, copied fully into memory. The third is the assets, listed or opened through
 * AssetManager.
 */
package com.quavavia.sdklib.comm;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.quavavia.sdklib.comm.bean.ApkEntryInfo;
import com.quavavia.sdklib.comm.bean.DebugInfo;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * @Description 资源、配置文件共用类
 */
public class CommConfManager {

    private final String TAG = getClass().getSimpleName();

    private CommConfManager() {
    }

    private static class InnerSingleton {
        private final static CommConfManager instance = new CommConfManager();
    }

    public static CommConfManager get() {
        return InnerSingleton.instance;
    }

    /**
     * 获取debug配置
     */
    public DebugInfo getDebugConfig(Context context) {
        // info stays null on every early exit and is created only once the cursor has at least one
        // row.
        DebugInfo info = null;
        Cursor cursor = null;
        try {
            String packageName = context.getPackageName();
            ContentResolver cr = context.getContentResolver();
            if (cr == null || StringUtils.isEmpty(packageName)) {
                return null;
            }

            LLLog.e(TAG, "[LLComm]-getDebugConfig-provider not null pkg:" + packageName);
            //authority+path
            Uri data = Uri.parse("content://com.valsalor.android.llhelper.module.LLContentProvider:llhelper");
            // The selection "pkg=?" binds the package name, and the last argument, also the
            // package name, is passed as the sort order.
            cursor = cr.query(data,
                    null,
                    "pkg=?",
                    new String[]{packageName},
                    packageName);
            if (cursor == null || cursor.getCount() <= 0) {
                LLLog.e(TAG, "[LLComm]-getDebugConfig-cursor null or count 0 ");
                return null;
            }

            info = new DebugInfo();
            // Every row overwrites the same DebugInfo, so with several rows the last one wins; any
            // exception from these reads is caught below and null is returned.
            while (cursor.moveToNext()) {
                int logDebug = cursor.getInt(cursor.getColumnIndex("log_debug"));
                int reqDebug = cursor.getInt(cursor.getColumnIndex("req_debug"));
                String reqDebugUrl = cursor.getString(cursor.getColumnIndex("req_debug_url"));
                String appid = cursor.getString(cursor.getColumnIndex("appid"));
                info.setLogDebug(logDebug);
                info.setReqDebug(reqDebug);
                info.setReqDebugUrl(reqDebugUrl);
                info.setAppid(appid);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The finally block closes the cursor on both return paths and after exceptions.
            if (cursor != null && !cursor.isClosed()) {
                LLLog.e(TAG, "[LLComm]-getDebugConfig-cursor closed");
                cursor.close();
            }

        }
        return info;
    }

    /**
     * 找到需要的资源的入口
     */
    public ApkEntryInfo getNeedApkEntry(Context context, IContentFilter<String> filter) {
        //当前应用运行状态下的主包(含assets资源包)的存放有效路径
        String sourceDirPath = context.getApplicationInfo().sourceDir;
        //这里只用了一个文件
        ZipFile file = null;
        // sourceDir is the installed base APK, which is opened here as a zip archive.
        ApkEntryInfo info = null;
        try {
            if (!StringUtils.isEmpty(sourceDirPath)) {
                file = new ZipFile(sourceDirPath);
                Enumeration<? extends ZipEntry> e = file.entries();
                while (e.hasMoreElements()) {
                    //zip包中的资源入口实体
                    ZipEntry entry = e.nextElement();
                    //从zip文件获取过滤的名字
                    String filterName = entry.getName();
                    // With a null filter no entry ever matches, and null is returned.
                    if (filter != null && filter.filter(filterName)) {
                        LLLog.e(TAG, "[LLSDK]-getNeedApkFileName need file name:" + filterName);
                        InputStream is = file.getInputStream(entry);
                        ByteArrayInputStream bais = null;
                        if (is != null) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            int len = 0;
                            byte[] buff = new byte[1024];
                            // The entry is copied into a byte array in 1 KB chunks, so the
                            // returned stream stays readable after the ZipFile is closed in
                            // finally.
                            while ((len = is.read(buff)) > -1) {
                                baos.write(buff, 0, len);
                            }
                            baos.flush();
                            bais = new ByteArrayInputStream(baos.toByteArray());
                        }
                        // If getInputStream returned null, bais is null and the ApkEntryInfo
                        // carries only the entry name.
                        info = new ApkEntryInfo(filterName, bais);
                        // Only the first matching entry in zip order is returned.
                        break;
                    }
                }
            }
        } catch (IOException io) {
            io.printStackTrace();
            return null;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return info;
    }

    /**
     * 获取assets资源列表
     */
    public String[] listFile(Context context, String path) {
        AssetManager assets = getAssets(context);
        if (assets != null) {
            try {
                // A null path is turned into "", which lists the root of the assets.
                return assets.list(path == null ? "" : path);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "[LLSDK]-listFile-exception:" + e.getMessage());
            }
        }
        return null;
    }


    /**
     * 打开assets中的文件
     *
     * @param fileName assets当中的文件
     */
    public InputStream openFile(Context context, String fileName) {
        AssetManager assets = getAssets(context);
        if (assets != null) {
            try {
                // fileName is relative to the assets root; a missing file raises IOException,
                // which is logged, and null is returned.
                return assets.open(fileName);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "[LLSDK]-openFile-exception:" + e.getMessage());
            }
        }
        return null;
    }

    private AssetManager getAssets(Context context) {
        return context.getAssets();
    }
}
