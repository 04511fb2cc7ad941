/*
 * ICacheConfig that places the disk cache in the image cache directory given by FileConstant for
 * the stored context. It builds the path anew on each cacheDir call.
 */
package com.garmevex.sdklib.utils.cache;

import android.content.Context;

import com.garmevex.sdklib.comm.constant.FileConstant;

import java.io.File;

/**
 * 加载网络图片时的缓存
 */

public class ImageCacheImpl implements ICacheConfig {

    private Context context;

    public ImageCacheImpl(Context context) {
        this.context = context;
    }

    @Override
    public File cacheDir() {
        // Computed on each call rather than stored, so the result follows whatever FileConstant
        // returns for this context.
        String strPath = FileConstant.getImageCacheDir(context);
        return new File(strPath);
    }

}
