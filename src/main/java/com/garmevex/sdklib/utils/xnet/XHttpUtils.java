/*
 * Downloads a URL into a file over HttpURLConnection on its own background thread. With autoResume
 * and an existing target file, it asks for the rest with "Range: bytes=<length>-" and appends a
 * 206 reply; a plain 200 reply rewrites the file from the start. Any other status ends in
 * onFailure with that status as the exception code, so a range past the end of the file gives
 * 416. Every callback is posted to the main thread, and progress goes out at most once a second
 * (none once cancelled) plus a final report just before onSuccess. autoRename is accepted but not
 * applied; the only caller passes false.
 */
package com.garmevex.sdklib.utils.xnet;

import android.os.Handler;
import android.os.Looper;

import com.garmevex.sdklib.utils.xnet.http.HttpException;
import com.garmevex.sdklib.utils.xnet.http.HttpHandler;
import com.garmevex.sdklib.utils.xnet.http.ResponseInfo;
import com.garmevex.sdklib.utils.xnet.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class XHttpUtils {

    private static final int TIME_OUT = 12 * 1000;
    // 进度回调的最小间隔
    private static final long LOADING_RATE = 1000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
                                      boolean autoRename, final RequestCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<File>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                doDownload(url, new File(target), autoResume, handler, callBack);
            }
        }).start();
        return handler;
    }

    private void doDownload(String url, File file, boolean autoResume, HttpHandler<File> handler,
                            final RequestCallBack<File> callBack) {
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            long current = 0;
            if (autoResume && file.exists()) {
                current = file.length();
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            if (autoResume && file.exists()) {
                conn.setRequestProperty("Range", "bytes=" + current + "-");
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                final HttpException e = new HttpException(code, conn.getResponseMessage());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(e, e.getMessage());
                    }
                });
                return;
            }
            // 只有 206 表示服务器接受了断点续传，其余 2xx 从头写
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                current = 0;
            }
            final long contentLength = conn.getContentLength();
            final long total = contentLength < 0 ? -1 : current + contentLength;

            is = conn.getInputStream();
            fos = new FileOutputStream(file, append);
            byte[] buf = new byte[8 * 1024];
            int len;
            long lastLoading = 0;
            while (!handler.isCancelled() && (len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                current += len;
                long now = System.currentTimeMillis();
                if (now - lastLoading >= LOADING_RATE) {
                    lastLoading = now;
                    postLoading(handler, callBack, total, current);
                }
            }
            fos.flush();
            if (handler.isCancelled()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onCancelled();
                    }
                });
                return;
            }
            // 文件已完整，最后一次进度照常报告
            postLoading(null, callBack, total, current);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(new ResponseInfo<File>(contentLength));
                }
            });
        } catch (final IOException e) {
            e.printStackTrace();
            if (handler.isCancelled()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onCancelled();
                    }
                });
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(new HttpException(0, e.toString()), e.toString());
                    }
                });
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void postLoading(final HttpHandler<File> handler, final RequestCallBack<File> callBack,
                             final long total, final long current) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // 取消之后不再报告进度（handler 为 null 时总是报告）
                if (handler == null || !handler.isCancelled()) {
                    callBack.onLoading(total, current, false);
                }
            }
        });
    }
}
