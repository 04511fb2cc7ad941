/*
 * Keeps bitmaps in an LruCache keyed by the hashed URL and sized in bytes to an eighth of the heap
 * limit, so the least recently used images drop out first.
 */
package com.quavavia.sdklib.utils.cache;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.quavavia.sdklib.utils.EncryptUtils;
import com.quavavia.sdklib.utils.LLLog;

public class MemoryCache {

    private LruCache<String, Bitmap> mCache;

    private final String TAG = "MemoryCache";

    public MemoryCache() {
        final int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // With a 256 MB heap limit this gives 32 MB. Because sizeOf reports each bitmap's byte
        // count, the limit counts bytes, not entries.
        int cacheSize = maxMemory / 8;
        mCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    public void addBitmapToCache(String key, Bitmap bitmap) {
        String hashedKey = EncryptUtils.md5Encryption(key);
        if (TextUtils.isEmpty(hashedKey)) {
            return;
        }
        LLLog.e(TAG,"[LLSDK]-MemoryCache-addBitmapToCache-key:" + key);
        // A bitmap is only added when its key is absent, so an existing entry is kept. This lookup
        // also marks that entry as recently used.
        if (getBitmapByCache(key) == null) {
            mCache.put(hashedKey, bitmap);
        }
    }

    public Bitmap getBitmapByCache(String key) {
        String hashedKey = EncryptUtils.md5Encryption(key);
        if (TextUtils.isEmpty(hashedKey)) {
            return null;
        }
        LLLog.e(TAG,"[LLSDK]-MemoryCache-getBitmapByCache-key:" + key);
        return mCache.get(hashedKey);
    }

}
