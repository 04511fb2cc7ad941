/*
 * File-backed bitmap cache keyed by the MD5 of the image URL, inside a directory the caller passes
 * in. get and save both derive the same file name from the URL, so a bitmap saved for a URL is
 * found by a later get for that URL and directory. Reads also require the SD card to be mounted.
 */
package com.garmevex.sdklib.utils.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.garmevex.sdklib.utils.EncryptUtils;
import com.garmevex.sdklib.utils.FileUtils;
import com.garmevex.sdklib.utils.ZLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 磁盘缓存
 */

public class DiskCache {

    /**
     * 获取缓存图片
     *
     * @param url
     * @return
     */
    public Bitmap get(String url , File dir) {

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        //判断sd卡是否挂载
        if (!FileUtils.sdCardIsMounted()) {
            return null;
        }

        // The hash gives every URL a fixed-form file name without slashes or query characters. An
        // empty hash aborts the lookup.
        String md5FileName = EncryptUtils.md5Encryption(url);

        if (TextUtils.isEmpty(md5FileName)) {
            return null;
        }

        return getCache(md5FileName , dir);
    }


    /**
     * 获取本地图片
     *
     * @param cacheFileName
     * @return
     */
    public Bitmap getCache(String cacheFileName , File dir) {

        // Throws NullPointerException if dir is null.
        File bitmapFile = new File(dir.getAbsoluteFile(), cacheFileName);

        if (bitmapFile.exists() && !bitmapFile.isDirectory()) {
            String filePath = bitmapFile.getAbsolutePath();
            // BitmapFactory.decodeFile returns null for a file it cannot decode, so a corrupt
            // cache file reads as a miss.
            return BitmapFactory.decodeFile(filePath);
        }
        return null;
    }


    /**
     * 保存网络图片
     *
     * @param url
     * @param bitmap
     */
    public void save(String url, Bitmap bitmap , File dir) {

        if (TextUtils.isEmpty(url) || bitmap == null) {
            return;
        }

        String md5FileName = EncryptUtils.md5Encryption(url);

        if (TextUtils.isEmpty(md5FileName)) {
            return;
        }

        // Saving does not check whether the SD card is mounted, unlike get.
        File bitmapFile = new File(dir.getAbsoluteFile(), md5FileName);

        try {
            ZLog.e("bitmapFile:" + bitmapFile.getAbsolutePath());
            // createNewFile returns false if the file already exists. The stream below then
            // overwrites it either way.
            bitmapFile.createNewFile();
            ZLog.e("bitmapFile save success");
            FileOutputStream out = new FileOutputStream(bitmapFile);
            try {
                // PNG is lossless, so the quality value of 90 is ignored by compress.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Write failures are only printed; the caller is not told whether the save succeeded.
            e.printStackTrace();
        }

    }
}
