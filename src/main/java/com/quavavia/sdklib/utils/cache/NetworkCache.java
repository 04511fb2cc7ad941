/*
 * Downloads an image on an AsyncTask worker thread and hands the decoded bitmap, or null on
 * failure, to a callback together with the URL. doGetImage does the blocking HTTP work, and load
 * connects it to the callback.
 */
package com.quavavia.sdklib.utils.cache;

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

public class NetworkCache {


    @SuppressLint("StaticFieldLeak")
    public void load(final ImageView imageView, final String url, final INetReqCallback callback) {
        // The ImageView is only checked for null here. An empty URL or a null view returns without
        // ever calling the callback.
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... strings) {
                return doGetImage(strings[0]);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (callback != null) {
                    callback.response(bitmap,url);
                }
            }
        }.execute(url);
    }


    private Bitmap doGetImage(final String imageUrl) {
        URL url = null;
        HttpURLConnection connection = null;
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            is = new BufferedInputStream(connection.getInputStream());
            BitmapFactory.Options op = new BitmapFactory.Options();
            // Decodes at half width and half height, so an 800 by 600 image becomes 400 by 300, a
            // quarter of the pixels.
            op.inSampleSize = 2;
            op.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeStream(is, null, op);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream and the connection are released on both the success and the failure
            // paths.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;
    }

    public interface INetReqCallback {
        void response(Bitmap bitmap, String url);
    }
}
