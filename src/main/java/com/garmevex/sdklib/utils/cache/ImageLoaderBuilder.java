/*
 * Loads a bitmap into an ImageView by trying a memory cache, then a disk cache, then a network
 * fetch. A hit at any level is written back to the faster caches. The memory cache is static and
 * shared by every builder. The disk cache is used only when the app has storage write permission
 * or runs on Android Q or later. Callers set url and, optionally, cacheConfig before calling into.
 * The network result arrives later, through a callback.
 */
package com.garmevex.sdklib.utils.cache;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.garmevex.sdklib.comm.constant.FileConstant;
import com.garmevex.sdklib.permission.base.KPermission;
import com.garmevex.sdklib.utils.OSUtils;
import com.garmevex.sdklib.utils.ZLog;

import java.io.File;

/**
 * 目的：加载图片  into
 * 1：加载策略
 * 2：防止本地和网络内存溢出
 */

public class ImageLoaderBuilder {

    private final String TAG = getClass().getSimpleName();

    /*
    * 调用者需要传入的（请求需要的参数）
    * */
    private String url;
    private ICacheConfig cacheConfig;
    private ImageView imageView;

    /**
     * Static, so every builder and every load shares one LRU cache of bitmaps.
     */
    private static final MemoryCache memoryCache = new MemoryCache();


    public ImageLoaderBuilder url(String url) {
        this.url = url;
        return this;
    }

    /**
     * 设置磁盘缓存目录配置
     *
     * @param cacheConfig
     * @return
     */
    public ImageLoaderBuilder cacheConfig(ICacheConfig cacheConfig) {
        this.cacheConfig = cacheConfig;
        return this;
    }

    /**
     * Set during into and read later by the network callback. The save there runs only when this
     * was assigned.
     */
    private File tempCacheDir;

    /**
     * 加载（先内存 、 再磁盘、 最后网络）
     *
     * @param imageView
     *  写入磁盘需要注意：
     *  1：权限
     *  2：可以使用默认缓存目录
     *  3：可以由调用者提供
     */
    public ImageLoaderBuilder into(final ImageView imageView) {
        this.imageView = imageView;

        //1:校验
        if (TextUtils.isEmpty(url) || imageView == null) {
            ZLog.e(TAG, "[Common]-into url or imageview null");
            return this;
        }

        //2：内存
        Bitmap bitmap = memoryCache.getBitmapByCache(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return this;
        }
        //3：磁盘
        //Android Q及以上无需存储权限，否则需要写存储权限
        final DiskCache diskCache = new DiskCache();
        // Decided once per call and captured by the network callback, so the save uses the same
        // decision as the lookup.
        final boolean sdCardWritePermission = OSUtils.isAndroidQ29()
                || KPermission.hasPermissions(imageView.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (sdCardWritePermission) {
            if (cacheConfig == null) {
                // Created lazily and stored on the builder, so a second into on the same builder
                // reuses it.
                cacheConfig = new ICacheConfig() {
                    @Override
                    public File cacheDir() {
                        return defaultCacheDir(imageView.getContext());
                    }
                };
            }

            File dir = cacheConfig.cacheDir();
            // A config that returns null falls back to the default directory rather than failing.
            if (dir == null) {
                dir = defaultCacheDir(imageView.getContext());
            }

            // Creating the directory here lets a later save write into it. The mkdirs result is
            // not checked.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            tempCacheDir = dir;

            bitmap = diskCache.get(url, tempCacheDir);

        }

        // Without permission, bitmap is still null here, so the code goes straight to the network.
        if (bitmap != null) {
            memoryCache.addBitmapToCache(url, bitmap);
            imageView.setImageBitmap(bitmap);
            return this;
        }

        //4：网络
        new NetworkCache().load(imageView, url, new NetworkCache.INetReqCallback() {
            @Override
            public void response(Bitmap bitmap, String url) {
                // A failed download leaves the view unchanged and caches nothing.
                if (bitmap != null) {
                    memoryCache.addBitmapToCache(url, bitmap);
                    //写入到磁盘
                    if (sdCardWritePermission) {
                        diskCache.save(url, bitmap, tempCacheDir);
                    }
                    imageView.setImageBitmap(bitmap);
                }
            }
        });


        return this;
    }

    /**
     * 默认缓存目录
     */
    private File defaultCacheDir(Context context) {
        String strPath = FileConstant.getDefaultCacheDir(context);
        return new File(strPath);
    }
}
