/*
 * Entry point for image loading. It hands out one shared instance, and each load call starts a
 * fresh ImageLoaderBuilder for that URL.
 */
package com.garmevex.sdklib.utils.cache;

/**
 * 调用方式
 *  ImageLoader
 .get()
 .load(url)
 .into(imageView);
 */

public class ImageLoader {


    /*
    * 实例化imageloader
    * */
    public static ImageLoader get() {
        return InnerSingleton.instance;
    }

    /**
     * The holder class is loaded, and the instance created, only on the first get call. JVM class
     * initialisation makes that creation thread-safe.
     */
    private static class InnerSingleton {
        private static final ImageLoader instance = new ImageLoader();
    }

    private ImageLoader() {

    }

    public ImageLoaderBuilder load(String url) {

        // A new builder per load keeps the URL, config and view of one request apart from other
        // requests.
        return new ImageLoaderBuilder().url(url);
    }

}
