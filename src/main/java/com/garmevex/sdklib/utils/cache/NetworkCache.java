/*
 * Downloads an image over HTTP on a background AsyncTask and returns it through a callback.
 * Decoding halves each dimension of the image. Any failure is passed to the callback as a null
 * bitmap.
 */
package com.garmevex.sdklib.utils.cache;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 通过网络获取图片加载
 */

public class NetworkCache {



    /*
    * 网络req请求的回调
    * */
    public interface INetReqCallback {
        void response(Bitmap bitmap, String  url);
    }


    /**
     * 异步获取url地址的图片，结果通过回调返回
     * @param imageView
     * @param callback 网络获取完成的回调
     */
    @SuppressLint("StaticFieldLeak")
    public void load(final ImageView imageView, final String url, final INetReqCallback callback) {

        // With an empty URL or no view, the callback is never called.
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }

        // doInBackground runs off the main thread. onPostExecute runs on the main thread, so the
        // callback can update views.
        new AsyncTask<String, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(String... strings) {

                return doGetImage(strings[0]);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // The callback receives null when the download or the decoding failed.
                if (callback != null) {
                    callback.response(bitmap, url);
                }
            }
        }.execute(url);

    }

    /**
     * 网络请求获取图片内容
     * @param strUrl  地址
     * @return 返回bitmap
     */
    private Bitmap doGetImage(String strUrl) {
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            inputStream = new BufferedInputStream(urlConnection.getInputStream());
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Halves width and height, so a 1000x800 image decodes as 500x400, a quarter of the
            // pixels and memory.
            options.inSampleSize = 2;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Returns null for data that is not a decodable image; no exception is thrown in that
            // case.
            return BitmapFactory.decodeStream(inputStream, null, options);
        } catch (Exception e) {
            // Any failure, including a malformed URL or an I/O error, is printed, and the method
            // then returns null.
            e.printStackTrace();
        } finally {
            // The finally block runs after the return above as well, so the stream and the
            // connection are released on success too.
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != urlConnection) {
                urlConnection.disconnect();
            }
        }

        return null;
    }
}
