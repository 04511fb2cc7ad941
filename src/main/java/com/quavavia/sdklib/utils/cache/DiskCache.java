/*
 * Stores bitmaps as files in a directory given by the caller, each named by
 * EncryptUtils.md5Encryption of its URL, and reads them back by decoding the file with the same
 * name.
 */
package com.quavavia.sdklib.utils.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.quavavia.sdklib.utils.EncryptUtils;
import com.quavavia.sdklib.utils.FileUtils;
import com.quavavia.sdklib.utils.LLLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DiskCache {

    public DiskCache() {
    }

    public Bitmap get(String url, File cacheDir) {
        // A read needs a non-empty URL and a mounted SD card. Otherwise null comes back, as it
        // also does when the hashed name is empty or no file exists.
        if (TextUtils.isEmpty(url) || !FileUtils.sdCardIsMounted()) {
            return null;
        }
        Bitmap bitmap = null;
        String filename = EncryptUtils.md5Encryption(url);
        if (!TextUtils.isEmpty(filename)) {
            bitmap = getCache(filename, cacheDir);
        }
        return bitmap;
    }

    public Bitmap getCache(String filename, File cacheDir) {
        // A directory with that name counts as a miss, and a file that BitmapFactory cannot decode
        // also yields null.
        File bitmapFile = new File(cacheDir.getAbsoluteFile(), filename);
        if (bitmapFile.exists() && !bitmapFile.isDirectory()) {
            return BitmapFactory.decodeFile(bitmapFile.getAbsolutePath());
        }
        return null;
    }

    public void save(String url, Bitmap bitmap, File cacheDir) {
        if (TextUtils.isEmpty(url) || bitmap == null) {
            return;
        }
        String filename = EncryptUtils.md5Encryption(url);
        if (!TextUtils.isEmpty(filename)) {
            File bitmapFile = new File(cacheDir.getAbsoluteFile(), filename);
            try {
                LLLog.e("bitmapFile:" + bitmapFile.getAbsolutePath());
                // Returns false when the file already exists, and the stream below then overwrites
                // it.
                bitmapFile.createNewFile();
                LLLog.e("bitmapFile save success");
                FileOutputStream fos = new FileOutputStream(bitmapFile);
                // PNG is lossless, so the quality value of 90 has no effect. An IOException is
                // printed, not rethrown.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
