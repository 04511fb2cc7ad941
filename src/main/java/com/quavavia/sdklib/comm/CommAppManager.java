/*
 * Process-level helpers: a signature check, process exit routines, and a background check that
 * stops a named service if it is running. On a signature mismatch, checkSignature shows a toast
 * and later calls exitProcess. exitProcess passes an Activity to exitGameProcess, which finishes
 * it and then kills each process named after the package; any other context goes to killProcess.
 * Running processes and services come from ActivityManager through helpers that return null rather
 * than an empty iterator, so each caller null-checks.
 */
package com.quavavia.sdklib.comm;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;

import com.quavavia.sdklib.utils.EncryptUtils;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.StringUtils;
import com.quavavia.sdklib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @Description 以app为主体的公共管理类
 */
public class CommAppManager {

    private final String TAG = getClass().getSimpleName();

    private CommAppManager() {
    }

    /**
     * Holder idiom: the single instance is created the first time get() is called.
     */
    private static class InnerSingleton {
        private final static CommAppManager instance = new CommAppManager();
    }

    public static CommAppManager get() {
        return InnerSingleton.instance;
    }

    /**
     * 校验应用签名，与预设值不符时提示并延时退出进程
     */
    public void checkSignature(final Context context) {
        PackageManager pm = context.getPackageManager();
        //未获取到包管理器
        if (pm == null) {
            return;
        }

        try {
            // GET_SIGNATURES fills packageInfo.signatures with the signing certificates, and each
            // one is checked in turn.
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (packageInfo != null) {
                for (Signature sign : packageInfo.signatures) {
                    //未获取到签名
                    if (sign == null) {
                        continue;
                    }
                    LLLog.e(TAG, "[LLSDK]-cS" + sign.toCharsString());
                    // The certificate's MD5 is hashed again with md5Encryption and compared to the
                    // fixed constant. An empty first digest skips the comparison, so that
                    // certificate counts as passing.
                    String md5 = EncryptUtils.getMD5(sign.toByteArray());
                    //与指定签名验证值对比
                    if (!StringUtils.isEmpty(md5) && !"2796d3f443999ef130cad69a3b46cb9e".equals(EncryptUtils.md5Encryption(md5))) {
                        LLLog.e(TAG, "[LLSDK]-cS-no");
                        ToastUtils.showToast(context, "非法程序");
                        //延时退出进程
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                exitProcess(context);
                            }
                        }, 1100);
                        // Returning after the first mismatch means only one exit is ever
                        // scheduled, even if several certificates fail.
                        return;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, the check ends with no exit scheduled.
            e.printStackTrace();
        }
    }

    /**
     * 根据上下文对象退出进程
     */
    public void exitProcess(Context context) {
        // An Activity is finished and then its package's processes are killed by pid; any other
        // context kills the current pid and then calls System.exit.
        if (context instanceof Activity) {
            exitGameProcess((Activity) context);
        } else {
            killProcess();
        }
    }

    /**
     * 退出进程
     */
    public void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
        // System.exit(0) only runs if killProcess has not already ended the process.
        System.exit(0);
    }

    /**
     * 通过后台线程检测指定服务是否运行中，结束服务
     */
    public void recycleServer(final Context context, final Class<?> serviceClass) {
        // The running-service lookup and stopService both run on a new worker thread, not on the
        // caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isServiceRunning(context, serviceClass.getName())) {
                    //停止服务
                    context.stopService(new Intent(context, serviceClass));
                }
            }
        }).start();
    }

    /**
     * 服务是否运行中
     *
     * @param specificClzName 特定的服务类所在的全路径名称
     */
    public boolean isServiceRunning(Context context, String specificClzName) {
        // A null iterator (no ActivityManager, or no services running) leads to false.
        Iterator<ActivityManager.RunningServiceInfo> it = getRunningService(context);
        if (it != null) {
            while (it.hasNext()) {
                ActivityManager.RunningServiceInfo info = it.next();
                if (info == null || info.service == null) {
                    continue;
                }

                ComponentName service = info.service;
                String className = service.getClassName();
                LLLog.e(TAG, "LLSDK running service:" + className);
                //如果相同
                if (!StringUtils.isEmpty(className) && className.equals(specificClzName)) {
                    LLLog.e(TAG, "LLSDK running service for specific class name:" + className);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 安全退出游戏进程
     */
    public void exitGameProcess(Activity act) {
        Iterator<ActivityManager.RunningAppProcessInfo> it = getRunningApp(act);
        // The pids are collected first, so finish is requested before any process is killed.
        List<Integer> pidList = new ArrayList<>();
        if (it != null) {
            String pkgName = act.getPackageName();
            while (it.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = it.next();
                if (info == null) {
                    continue;
                }
                //找到当前应用的进程
                if (pkgName.equals(info.processName)) {
                    LLLog.e(TAG, "LLSDK running process name:" + info.processName + ", pid:" + info.pid);
                    pidList.add(info.pid);
                }
            }
        }

        //结束当前Activity
        if (!act.isFinishing()) {
            act.finish();
        }

        //杀死进程
        for (int i = 0, size = pidList.size(); i < size; i++) {
            Integer pid = pidList.get(i);
            //如果不为0
            if (pid.intValue() != 0) {
                android.os.Process.killProcess(pid.intValue());
            }
        }
    }

    /**
     * 获取当前正在运行的app进程
     */
    public Iterator<ActivityManager.RunningAppProcessInfo> getRunningApp(Context context) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> list = manager
                .getRunningAppProcesses();
        // An empty list is mapped to null, so callers treat "no processes" and "manager
        // unavailable" the same way.
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.iterator();
    }

    /**
     * 获取当前正在运行的服务列表
     */
    public Iterator<ActivityManager.RunningServiceInfo> getRunningService(Context context) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        List<ActivityManager.RunningServiceInfo> list = manager
                .getRunningServices(Integer.MAX_VALUE);
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.iterator();
    }
}
