/*
 * Supplies the directory that DiskCache reads and writes bitmap files in.
 */
package com.garmevex.sdklib.utils.cache;

import java.io.File;

/**
 * 自定义设置
 */

public interface ICacheConfig {

    public File cacheDir();

}
