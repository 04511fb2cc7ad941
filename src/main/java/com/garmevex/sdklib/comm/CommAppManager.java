/*
 * Holds app-wide process and startup helpers behind a lazily created singleton. It checks the
 * app's signing certificate against a fixed digest and shuts the app down on mismatch, finds and
 * stops running services, and ends every process named after the package. The two App* methods are
 * meant for an Application's attachBaseContext and onCreate: the first initialises the identifier
 * library and the second requests device IDs and stores the result in DeviceCompat.
 */
package com.garmevex.sdklib.comm;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.garmevex.sdklib.comm.compat.DeviceCompat;
import com.garmevex.sdklib.comm.compat.msa.MiitHelper;
import com.garmevex.sdklib.utils.EncryptUtils;
import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.ToastUtils;
import com.garmevex.sdklib.utils.ZLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommAppManager {

    private final String TAG = getClass().getSimpleName();

    /**
     * Holder idiom: the JVM creates the instance on the first call to get(), which makes creation
     * thread-safe without locking.
     */
    private static class InnerSingleton {
        private static final CommAppManager instance = new CommAppManager();
    }

    public static CommAppManager get() {
        return InnerSingleton.instance;
    }

    private CommAppManager() {
    }

    /**
     * Must run on a thread with a Looper, because new Handler() binds to the calling thread's
     * looper for the delayed exit.
     */
    public void checkSignature(final Context context) {
        PackageManager pm = context.getPackageManager();
        if (null == pm) return;
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (null == pi) {
                return;
            }
            Signature[] sis = pi.signatures;
            for (Signature si : sis) {
                if (null != si) {
                    String ss = si.toCharsString();
                    ZLog.e(TAG, "cS" + ss);
                    // The certificate bytes are hashed twice (MD5, then md5Encryption of that hex
                    // string), and the comparison below uses the second digest. If the first
                    // digest is empty, this signature is skipped and never compared.
                    String sp = EncryptUtils.getMD5(si.toByteArray());
                    if (!StringUtils.isEmpty(sp)) {
                        sp = EncryptUtils.md5Encryption(sp);
                        // The first non-matching signature ends the check. The toast appears, and
                        // exitProcess runs 1100 ms later so the message can be seen before the
                        // process dies.
                        if (!"2796d3f443999ef130cad69a3b46cb9e".equals(sp)) {
                            ZLog.e(TAG, "cS-no");
                            ToastUtils.showToast(context, "非法程序");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    exitProcess(context);
                                }
                            }, 1100L);
                            return;
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void exitProcess(Context context) {
        // An Activity can be finished before its sibling processes are killed. Any other Context
        // falls back to killing only the current pid.
        if (context instanceof Activity) {
            exitGameProcess((Activity) context);
        } else {
            killProcess();
        }
    }

    public void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * The running-service lookup runs on a new thread, so the caller is not blocked. The stop
     * happens asynchronously, and nothing reports back when it is done.
     */
    public void recycleServer(final Context context, final Class<?> clazz) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isServiceRunning(context, clazz.getName())) {
                    context.stopService(new Intent(context, clazz));
                }
            }
        }).start();
    }

    /**
     * Matches on exact equality with the fully qualified class name, for example "a.b.MyService".
     * A null iterator from getRunningService, meaning no ActivityManager or no services, yields
     * false.
     */
    public boolean isServiceRunning(Context context, String classNameFilter) {
        Iterator<ActivityManager.RunningServiceInfo> infos = getRunningService(context);
        if (null != infos) {
            ActivityManager.RunningServiceInfo info;
            while (infos.hasNext()) {
                info = infos.next();
                if (null == info) continue;
                ComponentName componentName = info.service;
                if (null == componentName) continue;
                String name = componentName.getClassName();
                ZLog.e(TAG, "running service:" + name);
                if (!StringUtils.isEmpty(name) && name.equals(classNameFilter)) {
                    ZLog.e(TAG, "running service for specific class name:" + name);
                    return true;
                }
            }
        }
        return false;
    }

    public void exitGameProcess(final Activity activity) {
        // Only processes whose name equals the package name exactly are collected, so a process
        // named "pkg:remote" is not matched.
        Iterator<ActivityManager.RunningAppProcessInfo> processInfos = getRunningApp(activity);
        List<Integer> ps = new ArrayList<Integer>();
        if (null != processInfos) {
            ActivityManager.RunningAppProcessInfo info;
            String pkg = activity.getPackageName();
            while (processInfos.hasNext()) {
                info = processInfos.next();
                if (null == info) continue;
                if (pkg.equals(info.processName)) {
                    ZLog.e(TAG, "running process name:"
                            + info.processName
                            + ", pid:" + info.pid);
                    ps.add(info.pid);
                }
            }
        }
        // The activity is finished before any pid is killed. The list can include the current
        // process, so the kill loop may end this process partway through.
        if (!activity.isFinishing()) {
            activity.finish();
        }
        int n = ps.size();
        for (int i = 0; i < n; i++) {
            Integer p = ps.get(i);
            // The Integer is unboxed for the comparison, so a pid of 0 is skipped.
            if (p != 0) {
                android.os.Process.killProcess(p);
            }
        }
    }

    /**
     * Returns null rather than an empty iterator when the list is null or empty, so callers must
     * null-check.
     */
    public Iterator<ActivityManager.RunningAppProcessInfo> getRunningApp(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        if (null != am) {
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            return processInfos != null && !processInfos.isEmpty() ? processInfos.iterator() : null;
        }
        return null;
    }

    public Iterator<ActivityManager.RunningServiceInfo> getRunningService(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        if (null != am) {
            // Integer.MAX_VALUE asks for every running service without a cap.
            List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
            return null == services || services.isEmpty() ? null : services.iterator();
        }
        return null;
    }

    public void AppAttachBaseContext(Application application) {
        Log.e(TAG, "common Application-AppAttachBaseContext");
        // Catches Throwable, so an Error raised by JLibrary.InitEntry is logged and startup
        // continues.
        try {
            JLibrary.InitEntry(application);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(TAG, "common Application-AppAttachBaseContext JLibrary.InitEntry exception "+e.getMessage());
        }
    }

    public void AppOnCreate(Application application) {
        Log.e(TAG, "common Application-AppOnCreate");
        try {
            MiitHelper miitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
                @Override
                public void OnIdsValid(@NonNull String ids) {
                    Log.e(TAG, "[Comm]-oaid getDeviceIds callback result ids:" + ids);
                    DeviceCompat.setOaid(ids);
                }
            });
            miitHelper.getDeviceIds(application.getApplicationContext());
        }catch (Throwable throwable){
            Log.e(TAG, "common Application-AppOnCreate  miitHelper.getDeviceIds exception "+throwable.getMessage());
        }
    }

}
