/*
 * Points the cache at LLSDK/image/cache under the SD card path, which differs from the builder's
 * default of LLSDK/cache. The directory is only created later, by ImageLoaderBuilder.into.
 */
package com.quavavia.sdklib.utils.cache;

import com.quavavia.sdklib.utils.FileUtils;

import java.io.File;

public class ImageCacheImpl implements ICacheConfig {
    @Override
    public File cacheDir() {
        String sDPath = FileUtils.getSDCardPath();
        String baseDir = new StringBuffer().append(sDPath)
                .append(File.separator)
                .append("LLSDK")
                .append(File.separator)
                .append("image")
                .append(File.separator)
                .append("cache").toString();
        return new File(baseDir);
    }
}
