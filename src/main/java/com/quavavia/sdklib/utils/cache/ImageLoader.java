/*
 * Singleton entry point: the holder class creates one instance when get() first runs, and each
 * load call returns a fresh builder carrying that URL.
 */
package com.quavavia.sdklib.utils.cache;

public class ImageLoader {

    public static ImageLoader get() {
        return InnerSingleton.instance;
    }

    private static class InnerSingleton {
        private static final ImageLoader instance = new ImageLoader();
    }

    private ImageLoader() {

    }

    public ImageLoaderBuilder load(String url) {
        return new ImageLoaderBuilder().url(url);
    }
}
