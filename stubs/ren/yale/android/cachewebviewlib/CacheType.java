/*
 * Stand-in for the web-cache library's cache mode (ren.yale.android.cachewebviewlib.CacheType).
 * This is a stand-in, not the library. NORMAL, the only mode callers use, is the behaviour of
 * WebViewCacheInterceptor: answer cacheable files from disk, fetch and store them on a miss.
 */
package ren.yale.android.cachewebviewlib;

public enum CacheType {
    NORMAL
}
