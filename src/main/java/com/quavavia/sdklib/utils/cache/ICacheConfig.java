/*
 * Supplies the directory that image files are cached in on disk.
 */
package com.quavavia.sdklib.utils.cache;

import java.io.File;

public interface ICacheConfig {

    File cacheDir();
}
