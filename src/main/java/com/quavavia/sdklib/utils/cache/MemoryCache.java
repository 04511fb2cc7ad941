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
        int cacheSize = maxMemory / 8;
        mCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    public void addBitmapToCache(String key, Bitmap bitmap) {
        String key1 = EncryptUtils.md5Encryption(key);
        if (TextUtils.isEmpty(key1)) {
            return;
        }
        LLLog.e(TAG,"[LLSDK]-MemoryCache-addBitmapToCache-key:" + key);
        if (getBitmapByCache(key) == null) {
            mCache.put(key1, bitmap);
        }
    }

    public Bitmap getBitmapByCache(String key) {
        String key1 = EncryptUtils.md5Encryption(key);
        if (TextUtils.isEmpty(key1)) {
            return null;
        }
        LLLog.e(TAG,"[LLSDK]-MemoryCache-getBitmapByCache-key:" + key);
        return mCache.get(key1);
    }

}
