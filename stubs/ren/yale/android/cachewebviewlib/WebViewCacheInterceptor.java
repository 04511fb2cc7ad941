/*
 * Stand-in for the web-cache library's interceptor and its Builder
 * (ren.yale.android.cachewebviewlib.WebViewCacheInterceptor). This is a stand-in, not the library: a
 * small working disk cache for WebView resources. It answers a GET request for an http(s) URL whose
 * file extension CacheExtensionConfig caches with a response read from the cache folder (file name =
 * MD5 of the URL). On a miss it fetches the URL with HttpURLConnection (the configured timeouts and
 * the request's headers), stores the body if the answer is 200, and then answers it. When the folder
 * grows beyond the cache size, the oldest files are deleted. Every other request, and any failure,
 * answers null so the WebView loads the resource itself.
 */
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

public class WebViewCacheInterceptor {
    private static final String TAG = "WebViewCacheInterceptor";
    private static final String TMP_SUFFIX = ".tmp";

    private final File cachePath;
    private final long cacheSize;
    private final long connectTimeoutSecond;
    private final long readTimeoutSecond;
    private final CacheExtensionConfig extensionConfig;
    private final boolean debug;

    WebViewCacheInterceptor(Builder builder) {
        cachePath = builder.cachePath;
        cacheSize = builder.cacheSize;
        connectTimeoutSecond = builder.connectTimeoutSecond;
        readTimeoutSecond = builder.readTimeoutSecond;
        extensionConfig = builder.extensionConfig;
        debug = builder.debug;
    }

    WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (!"GET".equalsIgnoreCase(request.getMethod())) return null;
        return intercept(request.getUrl().toString(), request.getRequestHeaders());
    }

    WebResourceResponse interceptRequest(String url) {
        return intercept(url, null);
    }

    private WebResourceResponse intercept(String url, Map<String, String> headers) {
        try {
            String ext = extensionOf(url);
            if (ext == null || !extensionConfig.canCache(ext)) return null;
            File file = new File(cachePath, md5(url));
            boolean fetched = false;
            if (!file.isFile()) {
                if (!fetch(url, headers, file)) return null;
                fetched = true;
            }
            if (debug) Log.d(TAG, (fetched ? "stored " : "hit ") + url);
            InputStream in = new FileInputStream(file);
            // Opened before trimming, so the answer survives even if its own file is deleted.
            if (fetched) trim();
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            return new WebResourceResponse(mime != null ? mime : "application/octet-stream", null, in);
        } catch (Exception e) {
            if (debug) Log.d(TAG, "not cached " + url + ": " + e);
            return null;
        }
    }

    /** The lower-case extension of an http(s) URL's last path segment, or null. */
    private static String extensionOf(String url) {
        if (url == null) return null;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) return null;
        String name = uri.getLastPathSegment();
        if (name == null) return null;
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) return null;
        return name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** Downloads url into file; false unless the server answered 200 and the body was stored. */
    private boolean fetch(String url, Map<String, String> headers, File file) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout((int) (connectTimeoutSecond * 1000));
            conn.setReadTimeout((int) (readTimeoutSecond * 1000));
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return false;
            cachePath.mkdirs();
            // Written to a temporary file first so a half-written body is never answered.
            File tmp = File.createTempFile("fetch", TMP_SUFFIX, cachePath);
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            } finally {
                out.close();
                in.close();
            }
            if (!tmp.renameTo(file)) {
                tmp.delete();
            }
            return file.isFile();
        } finally {
            conn.disconnect();
        }
    }

    /** Deletes the oldest cached files while the folder is larger than the cache size. */
    private synchronized void trim() {
        File[] files = cachePath.listFiles();
        if (files == null) return;
        long total = 0;
        for (File f : files) {
            if (!f.getName().endsWith(TMP_SUFFIX)) total += f.length();
        }
        if (total <= cacheSize) return;
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= cacheSize) break;
            if (f.getName().endsWith(TMP_SUFFIX)) continue;
            long len = f.length();
            if (f.delete()) total -= len;
        }
    }

    private static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    /** Settings for the interceptor; WebViewCacheInterceptorInst.init builds from it. */
    public static class Builder {
        private File cachePath;
        /** Bytes; unlimited unless set. */
        private long cacheSize = Long.MAX_VALUE;
        private long connectTimeoutSecond = 20;
        private long readTimeoutSecond = 20;
        private CacheExtensionConfig extensionConfig = new CacheExtensionConfig();
        private boolean debug;

        public Builder(Context context) {
            cachePath = new File(context.getCacheDir(), "CacheWebViewCache");
        }

        public Builder setCachePath(File cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public Builder setCacheSize(long cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public Builder setConnectTimeoutSecond(long connectTimeoutSecond) {
            this.connectTimeoutSecond = connectTimeoutSecond;
            return this;
        }

        public Builder setReadTimeoutSecond(long readTimeoutSecond) {
            this.readTimeoutSecond = readTimeoutSecond;
            return this;
        }

        /** NORMAL is the only type, and it is how the interceptor always behaves. */
        public Builder setCacheType(CacheType cacheType) {
            return this;
        }

        public Builder setCacheExtensionConfig(CacheExtensionConfig config) {
            this.extensionConfig = config;
            return this;
        }

        /** true logs every cache hit, store and failure. */
        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }
    }
}
