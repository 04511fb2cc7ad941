/*
 * Saves a bitmap to shared storage, taking a different path by Android version. From API 29,
 * saveMediaImage inserts a MediaStore image row under DCIM and writes PNG data through the URI it
 * gets back. Earlier versions write a file into the screenshots directory from FileConstant. Both
 * paths report through the optional callback, and only the older path reports a file path.
 */
package com.garmevex.sdklib.comm.compat.file;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.garmevex.sdklib.comm.constant.FileConstant;
import com.garmevex.sdklib.utils.FileUtils;
import com.garmevex.sdklib.utils.OSUtils;
import com.garmevex.sdklib.utils.ZLog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 文件操作相关的兼容类
 */
public class FileCompat {

    private static final String TAG = "FileCompat";

    /**
     * 保存图片
     */
    public static void saveImage(Context context, Bitmap mBitmap, String mFileName, String description, IFileCompatCallback iFileCompatCallback) {
        // A null bitmap returns without calling the callback at all.
        if (mBitmap == null)
            return;

        if (OSUtils.isAndroidQ29()) {
            saveMediaImage(context, mBitmap, mFileName, description, iFileCompatCallback);
        } else {
            File screenshotsDirectory = FileConstant.getScreenshotsDir(context);
            // The directory must already exist or be created here; otherwise the callback gets
            // false and an empty message.
            if (screenshotsDirectory != null && (screenshotsDirectory.exists() || screenshotsDirectory.mkdirs())) {
                File file = new File(screenshotsDirectory, mFileName);
                FileUtils.saveBitmap(mBitmap, file);
                if (iFileCompatCallback != null)
                    iFileCompatCallback.onResult(true, file.getAbsolutePath());
                ZLog.e(TAG, "saveImage true");
            } else {
                ZLog.e(TAG, "saveImage false");
                if (iFileCompatCallback != null)
                    iFileCompatCallback.onResult(false, "");
            }
        }
    }

    /**
     * Android Q 及以上保存图片
     */
    @TargetApi(29)
    public static void saveMediaImage(Context context, Bitmap mBitmap, String mFileName, String description, IFileCompatCallback iFileCompatCallback) {
        // RELATIVE_PATH exists only from API 29, which matches the TargetApi annotation; saveImage
        // calls this method only on that branch.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, mFileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.TITLE, mFileName);
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = context.getContentResolver();
        // A null URI from insert means no row was created, which is reported as false.
        Uri imageUri = contentResolver.insert(uri, values);
        if (imageUri == null) {
            if (iFileCompatCallback != null)
                iFileCompatCallback.onResult(false, "");
            return;
        }

        try {
            OutputStream outputStream = contentResolver.openOutputStream(imageUri);
            if (outputStream == null) {
                if (iFileCompatCallback != null)
                    iFileCompatCallback.onResult(false, "");
                return;
            }

            try {
                // PNG is lossless, so the platform ignores the quality value of 90.
                mBitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
                outputStream.flush();
            } finally {
                // Closing in finally releases the stream even when compress or flush throws.
                outputStream.close();
            }
            if (iFileCompatCallback != null)
                iFileCompatCallback.onResult(true, "");
        } catch (IOException e) {
            // Failures in openOutputStream, flush and close all end here and are reported as
            // false.
            e.printStackTrace();
            if (iFileCompatCallback != null)
                iFileCompatCallback.onResult(false, "");
        }
    }

}
