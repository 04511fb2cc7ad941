/*
 * Sends the most recent crash log written by CrashHandler to the server through
 * AccountApi.feedback. start() checks the same storage condition CrashHandler uses for writing,
 * then runs the work in an AsyncTask off the main thread. There, uploadLatestCrash finds the
 * newest file by modification time, and readExceptionContent fills the shared exceptionCause and
 * crashContent fields that uploadCrashes then sends. A successful response deletes the whole crash
 * directory's contents.
 */
package com.garmevex.sdklib.crash;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.garmevex.sdklib.comm.constant.FileConstant;
import com.garmevex.sdklib.common.api.AccountApi;
import com.garmevex.sdklib.permission.base.KPermission;
import com.garmevex.sdklib.utils.OSUtils;
import com.garmevex.sdklib.utils.ZLog;
import com.garmevex.sdklib.utils.network.callback.StringCallback;
import com.garmevex.sdklib.utils.network.request.Call;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 异常信息上传
 */
public class CrashUploader {

    private Context context;
    /**
     * Set only by readExceptionContent from an "exc-cause" line; it stays null when that line is
     * missing or has no value.
     */
    private String exceptionCause;
    private String crashContent;

    public CrashUploader(Context context) {
        this.context = context;
    }

    /**
     * Runs on the AsyncTask's background thread; any exception while listing, sorting or reading
     * is caught and printed, and nothing is uploaded.
     */
    private void uploadLatestCrash() {
        String dir = FileConstant.getCrashDir(context);
        File dirObj = new File(dir);
        if (!dirObj.exists() || !dirObj.isDirectory()) {
            return;
        }

        try {
            File[] files = dirObj.listFiles();
            List<CrashFile> list = new ArrayList<>();
            CrashFile crashFile = null;
            // Every entry in the directory counts as a crash file, whatever its name.
            for (File file : files) {
                if (file == null) {
                    continue;
                }
                crashFile = new CrashFile(file.getAbsolutePath(), file.lastModified());
                list.add(crashFile);
            }

            if (list.isEmpty()) {
                return;
            }

            Collections.sort(list, new Comparator<CrashFile>() {

                @Override
                public int compare(CrashFile crashFile, CrashFile other) {
                    return compareByTime(crashFile, other);
                }

                public int compareByTime(CrashFile crashFile, CrashFile other) {
                    Long time1 = crashFile.getLastModified();
                    Long time2 = other.getLastModified();
                    // Negating the comparison sorts newest first: with times 200 and 100, compare
                    // returns -1, so the file modified at 200 comes first.
                    return -time1.compareTo(time2);
                }
            });

            // Only the newest file is read and sent; older files are not uploaded one by one.
            String path = list.get(0).getPath();
            readExceptionContent(path);
            uploadCrashes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadCrashes() {
        // Sends whatever readExceptionContent stored; if the file could not be read, both fields
        // keep their earlier values, null on a first run.
        AccountApi.getInstance().feedback(exceptionCause, crashContent, new StringCallback() {
            @Override
            public void onResponse(String response) {
                ZLog.e("ExceptionUploadTask", "upload()->onResponse:" + response);

                String dir = FileConstant.getCrashDir(context);
                File dirObj = new File(dir);
                if (!dirObj.exists() || !dirObj.isDirectory()) {
                    return;
                }

                try {
                    File[] files = dirObj.listFiles();
                    // On success every file in the crash directory is deleted, not only the one
                    // that was uploaded.
                    for (File item : files) {
                        if (item == null || !item.exists()) {
                            continue;
                        }

                        item.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ZLog.e("ExceptionUploadTask", "upload()->onError:" + call.getHttpCode()+" "+call.getCode());
            }
        });
    }

    private void readExceptionContent(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }

        BufferedReader reader = null;
        FileInputStream fis = null;
        InputStreamReader isr = null;

        StringBuffer sb = new StringBuffer();
        try {
            fis = new FileInputStream(path);
            // Reads as UTF-8 and rebuilds the text line by line, so each line ends with "\n"
            // whatever endings the file had.
            isr = new InputStreamReader(fis, "UTF-8");
            reader = new BufferedReader(isr);
            String line = null;
            String[] split;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
                // For "exc-cause = java.io.IOException" the split gives " java.io.IOException",
                // trimmed to "java.io.IOException". An empty "exc-cause = " splits to a single
                // element, so the length check leaves exceptionCause unset.
                if (line.contains("exc-cause") && line.contains("=")
                        && ((split = line.split("=")).length > 1)
                        && (split[1] != null)) {
                    exceptionCause = split[1].trim();
                    ZLog.e("ExceptionUploadTask", "readExceptionContent()->exc-cause:" + exceptionCause);
                }
            }

            // Set only after the whole file is read; if reading throws, crashContent keeps its
            // previous value.
            crashContent = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (isr != null) {
                    isr.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public void start() {
        // 与CrashHandler写日志时一致：Android Q及以上目录在应用专属目录，无需存储权限
        boolean hasPermission = OSUtils.isAndroidQ29()
                || KPermission.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Without permission, on releases where it is checked, start() does nothing and the logs
        // stay on disk for a later call.
        if (hasPermission) {
            AsyncTask<Void, Object, Void> task = new AsyncTask<Void, Object, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    uploadLatestCrash();
                    return null;
                }

                @Override
                protected void onPostExecute(Void v) {
                    ZLog.e("ExceptionUploadTask", "start()->async result");
                }
            };
            // Each call to start() creates and runs a new task, so calling it twice can read and
            // upload the same newest file twice.
            task.execute();
        }
    }

    /**
     * Pairs a file path with its modification time so the list can be sorted without reading the
     * file system again.
     */
    private class CrashFile {
        private String path;
        private long lastModified;

        public CrashFile(String path, long lastModified) {
            this.path = path;
            this.lastModified = lastModified;
        }

        public String getPath() {
            return path;
        }

        public Long getLastModified() {
            return lastModified;
        }
    }
}
