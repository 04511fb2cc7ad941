/*
 * Installs itself as the process-wide handler for uncaught exceptions when constructed. On a crash
 * it collects app version and Build fields into deviceInfo, shows a toast, and writes a
 * "crash-<millis>.log" file into FileConstant's crash directory, but only when the stack trace
 * mentions the SDK package. The process is then killed after a short delay. The file layout, with
 * key = value lines and an "exc-cause" line, is what CrashUploader parses when it sends the newest
 * log.
 */
package com.garmevex.sdklib.crash;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.garmevex.sdklib.comm.constant.FileConstant;
import com.garmevex.sdklib.permission.base.KPermission;
import com.garmevex.sdklib.utils.OSUtils;
import com.garmevex.sdklib.utils.TimeUtils;
import com.garmevex.sdklib.utils.ZLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * UncaughtException处理类
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final String TAG = getClass().getSimpleName();

    /**
     * Holds the handler that was installed before this one; it is only used when handleException
     * returns false.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * A LinkedHashMap, so lines in the log keep the order in which keys were collected; a repeat
     * crash in one process overwrites keys instead of duplicating them.
     */
    private Map<String, String> deviceInfo = new LinkedHashMap<>();

    private Context context;

    public CrashHandler(Context context) {
        this.context = context;
        // The handler is registered as soon as the object is built; no separate call is needed.
        this.registerDefaultHandler();
    }

    /**
     * 注册为默认的未捕获异常处理者
     */
    private void registerDefaultHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当一个线程由于未捕获异常而提前结束时，被JVM调用
     */
    @Override
    public void uncaughtException(Thread thread, Throwable thr) {
        ZLog.e(TAG, "SDK-uncaughtException()");
        // Only if no earlier handler was saved is it fetched again; by then the default is usually
        // this object itself.
        if (defaultHandler == null) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }

        // handleException always runs first. Only a null throwable makes it return false, and only
        // then, with a saved handler, is the crash passed on; every other case falls through to
        // the kill below.
        if (!handleException(thr) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, thr);
        } else {
            try {
                // Waits two seconds so the toast thread started in handleException has time to
                // show before the process ends.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                ZLog.e(TAG, "uncaughtException()->error : ", e);
            }

            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }

    }

    /**
     * 自定义异常处理
     */
    private boolean handleException(Throwable throwable) {
        if (throwable == null) {
            return false;
        }
        collectDeviceInfo(context);
        // 使用Toast提示程序异常
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(context, "程序异常", Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        }.start();
        ZLog.e(TAG, "sdk异常", throwable);
        // The return value of saveCrashLog is ignored; true is returned even when no file is
        // written.
        saveCrashLog(throwable);
        return true;
    }

    /**
     * 收集设备信息
     */
    private void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = (pi.versionName == null ? "null" : pi.versionName);
                String versionCode = (pi.versionCode) + "";
                deviceInfo.put("VersionName", versionName);
                deviceInfo.put("VersionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            ZLog.e(TAG, "an error occured when collect package info", e);
        }

        // Reads every static field declared on Build by reflection, such as MODEL or BRAND, and
        // stores each one's string value under the field name.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            if (field == null) {
                continue;
            }

            try {
                field.setAccessible(true);
                String fieldName = field.getName();
                Object fieldValue = field.get(null);
                // A field whose value is null throws here; the catch below logs it and skips that
                // field.
                String valStr = fieldValue.toString();
                // The field named "time" is stored as the current time in yyyy-MM-dd HH:mm:ss
                // format, not as its own value.
                if (!TextUtils.isEmpty(fieldName) && "time".equals(fieldName.toLowerCase())) {
                    valStr = TimeUtils.format2Time(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                }
                deviceInfo.put(field.getName(), valStr);
                ZLog.e(TAG, field.getName() + " : " + fieldName);
            } catch (Exception e) {
                e.printStackTrace();
                ZLog.e(TAG, "an error occured when collect crash info", e);
            }
        }
    }

    /**
     * 保存错误信息到文件中
     */
    private String saveCrashLog(Throwable e) {
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key).append(" = ").append(value).append("\n");
        }

        // 错误堆栈
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        // Each cause in the chain is printed again after the main trace, so a nested cause can
        // appear more than once in the log.
        Throwable cause = e.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        ZLog.e(TAG, "sdk exception：" + result);

        // Only traces that mention "com.garmevex." are saved; crashes that never pass through SDK
        // code leave no file, and the method returns null.
        if (TextUtils.isEmpty(result) || !result.contains("com.garmevex.")) {
            return null;
        }

        // Written as "exc-cause = <class name>", or "exc-cause = " with no cause; CrashUploader
        // finds this line by splitting it on "=".
        sb.append("exc-cause = ").append((e.getCause() == null ? "" : e.getCause().getClass().getName())).append("\n");
        sb.append(result);

        try {
            boolean canWriteLog = true;
            // When OSUtils.isAndroidQ29() returns true no storage permission is checked; otherwise
            // WRITE_EXTERNAL_STORAGE must be granted or nothing is written.
            if (!OSUtils.isAndroidQ29()) {
                canWriteLog = KPermission.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (canWriteLog) {
                long timestamp = System.currentTimeMillis();
                // Names such as "crash-1700000000000.log" use the current time in milliseconds, so
                // two crashes in the same millisecond would write to the same name.
                String fileName = new StringBuffer("crash-")
                        .append(timestamp)
                        .append(".log")
                        .toString();

                String dir = FileConstant.getCrashDir(context);
                File dirObj = new File(dir);
                if (!dirObj.exists()) {
                    dirObj.mkdirs();
                }

                // The log is written with the platform default charset, while CrashUploader reads
                // files back as UTF-8.
                FileOutputStream fos = new FileOutputStream(new File(dir, fileName));
                fos.write(sb.toString().getBytes());
                fos.close();
                return fileName;
            }
        } catch (Exception e2) {
            Log.e(TAG, "an error occured while writing file...", e2);
        }
        return null;
    }
}
