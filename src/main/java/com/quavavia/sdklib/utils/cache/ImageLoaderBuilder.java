/*
 * Builds one image load. into resolves and creates a cache directory, then looks the URL up in a
 * shared memory cache, then on disk, then over the network, filling the faster caches and the
 * ImageView as a result arrives. Calls to url and cacheConfig must come before into to take
 * effect.
 */
package com.quavavia.sdklib.utils.cache;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.quavavia.sdklib.utils.FileUtils;

import java.io.File;

public class ImageLoaderBuilder {
    private String url;
    private ICacheConfig cacheConfig;
    /**
     * This is static, so every builder and every ImageLoader.load call share one in-memory cache.
     */
    private static final MemoryCache memoryCache = new MemoryCache();
    public ImageLoaderBuilder() {
    }

    public ImageLoaderBuilder into(final ImageView imageView) {

        if (cacheConfig == null) {
            cacheConfig = new ICacheConfig() {
                @Override
                public File cacheDir() {
                    return defaultCacheDir();
                }
            };
        }

        // A config that returns null falls back to the default directory. The directory is created
        // even when the URL is empty and nothing gets loaded.
        File tempCacheDir = cacheConfig.cacheDir();
        if (tempCacheDir == null) {
            tempCacheDir = defaultCacheDir();
        }
        if (!tempCacheDir.exists()) {
            tempCacheDir.mkdirs();
        }

        if(TextUtils.isEmpty(url) || imageView == null){
            return this;
        }

        Bitmap bitmap = memoryCache.getBitmapByCache(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            final DiskCache diskCache = new DiskCache();
            final File finalTempCacheDir = tempCacheDir;
            bitmap = diskCache.get(url, finalTempCacheDir);
            if (bitmap != null) {
                memoryCache.addBitmapToCache(url, bitmap);
                imageView.setImageBitmap(bitmap);
            } else {
                NetworkCache networkCache = new NetworkCache();
                // The callback runs after the download finishes. A null bitmap from a failed
                // request leaves the view and both caches untouched.
                networkCache.load(imageView, url, new NetworkCache.INetReqCallback() {
                    @Override
                    public void response(Bitmap bitmap, String url) {
                        if (bitmap != null) {
                            memoryCache.addBitmapToCache(url, bitmap);
                            diskCache.save(url, bitmap,finalTempCacheDir);
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }
        return this;
    }

    /**
     * Builds the SD card path plus LLSDK/cache, used when no config is set or the config returns a
     * null directory.
     */
    private File defaultCacheDir() {
        String baseDir = FileUtils.getSDCardPath();
        return new File(new StringBuffer().append(baseDir)
                .append(File.separator)
                .append("LLSDK")
                .append(File.separator)
                .append("cache").toString());
    }

    public ImageLoaderBuilder url(String url) {
        this.url = url;
        return this;
    }

    public ImageLoaderBuilder cacheConfig(ICacheConfig config) {
        this.cacheConfig = config;
        return this;
    }

}
