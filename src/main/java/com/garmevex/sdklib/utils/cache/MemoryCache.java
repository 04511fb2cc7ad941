/*
 * In-memory LRU cache of bitmaps keyed by the MD5 of their URL. Its capacity is measured in bytes,
 * at one eighth of the maximum heap. An existing entry is never replaced, so the first bitmap
 * stored for a URL stays until eviction.
 */
package com.garmevex.sdklib.utils.cache;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.garmevex.sdklib.utils.EncryptUtils;
import com.garmevex.sdklib.utils.ZLog;

/**
 * 内存缓存
 */

public class MemoryCache {

    private final String TAG = getClass().getSimpleName();

    /*
    * 强引用缓存
    *       1）大小为最大内存的1/8
    *       2）自定义计算大小逻辑
    * */
    private LruCache<String, Bitmap> mCache;

    public MemoryCache() {

        // Runtime.maxMemory returns a long. The int cast keeps values up to about 2 GB exact.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();

        // For a 256 MB heap limit this gives about 32 MB. It is in bytes, matching the unit that
        // sizeOf returns.
        int size = maxMemory / 8;

        mCache = new LruCache<String, Bitmap>(size) {
            @Override
            protected int sizeOf(String key, Bitmap value) {

                // Bytes per row times the number of rows. A 100x100 ARGB_8888 bitmap counts as 400
                // × 100 = 40,000 bytes.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    /*
    * 添加图片到缓存中，已存在时不覆盖
    * */

    public void addBitmapToCache(String  url, Bitmap bitmap) {
        //获取key
        String key = EncryptUtils.md5Encryption(url);

        if (TextUtils.isEmpty(key)) {
            return;
        }

        ZLog.e(TAG, "MemoryCache-addBitmapToCache-key:" + url);

        // Checking first means a second add for the same URL keeps the old bitmap instead of
        // replacing it.
        if (getBitmapByCache(url)== null){
            mCache.put(key, bitmap);
        }

    }



    /*
    从缓存获取显示的图片
     */
    public Bitmap getBitmapByCache(String url) {
        // The same hashing as addBitmapToCache, so both methods agree on keys.
        String key = EncryptUtils.md5Encryption(url);

        if (TextUtils.isEmpty(key)) {
            return null;
        }
        ZLog.e(TAG, "MemoryCache-getBitmapByCache-key:" + url);
        return mCache.get(key);
    }
}
