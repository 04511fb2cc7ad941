/*
 * Builds the SDK's storage paths under one root: getRootPath picks the app's external Documents
 * folder when OSUtils.isAndroidQ29() is true and the SD card path otherwise, and each getter
 * appends zsdk plus its own subfolders. The getters here only build path strings and never create
 * folders; DownloadManager.getDownloadDirectory calls mkdirs on the download path itself.
 */
package com.garmevex.sdklib.comm.constant;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.garmevex.sdklib.utils.FileUtils;
import com.garmevex.sdklib.utils.OSUtils;

import java.io.File;

public class FileConstant {

    public static final String DIR_ZSDK="zsdk";
    public static final String DIR_IMAGE="image";
    public static final String DIR_CACHE="cache";
    public static final String DIR_APK="apk";
    public static final String DIR_SCREENSHOTS="screenshots";
    public static final String DIR_DOWNLOAD="download";
    public static final String DIR_CRASH="crash";
    public static final String DIR_DCIM="DCIM";
    public static final String DIR_CAMERA="Camera";


    public static String getRootPath(Context context){
        // Stays empty when getExternalFilesDir returns null, so the getters then return paths that
        // start at the filesystem root, e.g. "/zsdk/cache/".
        String path="";
        if(OSUtils.isAndroidQ29()){
            File file=context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            if(file != null){
                path=file.getAbsolutePath();
            }
        }else{
            path=FileUtils.getSDCardPath();
        }
        Log.e("FileConstant","get root path "+path);
        return path;
    }

    /**
     * 获取默认的cache目录
     */
    public static String getDefaultCacheDir(Context context) {
        return getRootPath(context) + File.separator + DIR_ZSDK + File.separator + DIR_CACHE + File.separator;
    }

    /**
     * 获取图片缓存目录
     */
    public static String getImageCacheDir(Context context) {
        return getRootPath(context) + File.separator + DIR_ZSDK + File.separator + DIR_IMAGE
                + File.separator + DIR_CACHE + File.separator;
    }



    /**
     * 获取屏幕截图目录
     */
    public static File getScreenshotsDir(Context context) {
        // When OSUtils.isAndroidQ29() is true this returns null instead of a folder, so callers
        // need to handle a null result.
        if(OSUtils.isAndroidQ29()){
            return null;
        }
        File dir = new File(FileUtils.getSDCardPath() + File.separator + DIR_DCIM
                + File.separator + DIR_CAMERA + File.separator);
        // Prefers the existing DCIM/Camera folder on the SD card; if it is absent, the
        // zsdk/image/screenshots path is returned without being created. Unlike the other getters,
        // this one never uses getRootPath.
        if (!dir.exists()) {
            dir = new File(FileUtils.getSDCardPath() + File.separator + DIR_ZSDK + File.separator
                    + DIR_IMAGE + File.separator + DIR_SCREENSHOTS + File.separator);
        }
        return dir;
    }
    /**
     * 获取下载目录
     */
    public static String getDownloadDir(Context context)
    {
        // Gives <root>/zsdk/cache/download/, the folder DownloadManager stores downloaded files
        // in.
        return getRootPath(context) + File.separator + DIR_ZSDK + File.separator + DIR_CACHE
                + File.separator + DIR_DOWNLOAD + File.separator;
    }

    /**
     * 获取保存APP日志的目录
     */
    public static String getCrashDir(Context context)
    {
        return getRootPath(context) + File.separator + DIR_ZSDK + File.separator + DIR_CRASH + File.separator;
    }
    /**
     * 获取保存APK文件的根目录
     */
    public static String getPluginDir(Context context) {
        return getRootPath(context) + File.separator + DIR_ZSDK + File.separator + DIR_CACHE
                + File.separator + DIR_APK + File.separator;
    }
}
