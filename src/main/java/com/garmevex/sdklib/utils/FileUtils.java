/*
 * Helpers for external storage paths, writing bitmaps and streams to files, reading text files,
 * formatting sizes and drawing views to bitmaps. Each writer and reader catches its exceptions,
 * logs them through ZLog and closes its streams via closeQuietly in finally. A caller therefore
 * gets no signal of failure except a missing or partial file or a short result.
 */
package com.garmevex.sdklib.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;

/**
 * 文件工具类：SD卡路径、图片保存、文件读写、截图
 */

public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * SD卡根目录，未挂载时返回 ""
     */
    public static String getSDCardPath() {
        if (sdCardIsMounted()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return "";
    }

    /**
     * SD卡是否已挂载
     */
    public static boolean sdCardIsMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 保存图片为 PNG 文件
     */
    public static void saveBitmap(Bitmap bitmap, File file) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 is ignored. A bitmap that does not
            // compress leaves an empty or partial file behind.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            ZLog.e(TAG, "save bitmap exception " + e.getMessage());
        } finally {
            closeQuietly(fos);
        }
    }

    /**
     * 字节数转可读大小，如 1536 -> "1.50KB"
     */
    public static String FormatFileSizeSuffix(int size) {
        // A DecimalFormat built from a pattern uses the default locale's symbols, so 1536 can
        // print as 1,50KB in locales that use a comma separator.
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        // An int tops out at 2147483647, which reaches this branch and prints as 2.00GB. A
        // negative size falls into the first branch, so -5 gives -5B.
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * 将输入流写入文件，写完关闭两端；出错只记录日志
     */
    public static void writeBytesToFile(InputStream is, File file) {
        FileOutputStream fos = null;
        try {
            byte[] data = new byte[2048];
            int nbread;
            fos = new FileOutputStream(file);
            // read returns -1 only at the end of the stream. A 0-byte read writes nothing and the
            // loop simply runs again.
            while ((nbread = is.read(data)) > -1) {
                fos.write(data, 0, nbread);
            }
            fos.flush();
        } catch (Exception e) {
            ZLog.e(TAG, "write bytes to file exception " + e.getMessage());
        } finally {
            closeQuietly(fos);
            // The caller's input stream is closed here as well, so it cannot be reused after this
            // call.
            closeQuietly(is);
        }
    }

    /**
     * 按 UTF-8 读取文本文件内容，读取失败时返回已读到的部分（可能为空）
     */
    public static StringBuilder readFileContent(File file) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Separators go only between lines, so a trailing newline is dropped and \r\n line
                // endings come back as \n.
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(line);
            }
        } catch (Exception e) {
            ZLog.e(TAG, "read file content exception " + e.getMessage());
        } finally {
            closeQuietly(reader);
        }
        return sb;
    }

    /**
     * 将 View 当前显示内容绘制成图片，View 尚未布局（宽高为0）时返回 null
     */
    public static Bitmap screenshotsView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 takes 4 bytes per pixel, so a 1080x1920 view needs 8294400 bytes, about 8.3
        // MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    public static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
