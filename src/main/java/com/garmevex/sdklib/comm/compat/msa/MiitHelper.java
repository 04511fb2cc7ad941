/*
 * Starts MdidSdk to obtain an OAID. getDeviceIds initialises the SDK with this object as its
 * listener, logs the time taken and, unless one of the checked failure codes comes back, flags
 * OAID support in DeviceCompat. The SDK later calls OnSupport, which reads the OAID, shuts the
 * supplier down and passes the value to the AppIdsUpdater given to the constructor.
 */
package com.garmevex.sdklib.comm.compat.msa;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.garmevex.sdklib.comm.compat.DeviceCompat;

/**
 * Android Q 获取oaid
 * <p/>
 * 通过匿名设备标识符解决 Android Q 获取不到 IMEI 的问题
 */
public class MiitHelper implements IIdentifierListener {

    private final String TAG = MiitHelper.class.getSimpleName();
    private AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater listener) {
        _listener = listener;
    }

    /**
     * 初始化
     */
    public void getDeviceIds(Context cxt) {
        long startTime = System.currentTimeMillis();

        int errorCode = CallFromReflect(cxt);

        long endTime = System.currentTimeMillis();
        long offset = endTime - startTime;
        Log.e(TAG, "[Comm]-oaid getDeviceIds time offset:" + offset);

        // 1008614, and any code not listed here, falls through to setSupportOaid(true); the other
        // four codes return first.
        if (errorCode == 1008612) {
            Log.e(TAG, "[Comm]-oaid getDeviceIds 不支持的设备");
            return;
        } else if (errorCode == 1008613) {
            Log.e(TAG, "[Comm]-oaid getDeviceIds 加载配置文件出错");
            return;
        } else if (errorCode == 1008611) {
            Log.e(TAG, "[Comm]-oaid getDeviceIds 不支持的设备厂商");
            return;
        } else if (errorCode == 1008614) {
            // For this code the OAID arrives later through OnSupport, possibly on a worker thread,
            // as the log states.
            Log.e(TAG, "[Comm]-oaid getDeviceIds 获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
        } else if (errorCode == 1008615) {
            Log.e(TAG, "[Comm]-oaid getDeviceIds 反射调用出错");
            return;
        }

        // Only the support flag is set here; this class never calls DeviceCompat.setOaid.
        DeviceCompat.setSupportOaid(true);
    }

    /**
     * 反射调用初始化sdk的方法
     */
    private int CallFromReflect(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    /**
     * 直接调用初始化sdk的方法
     */
    private int DirectCall(Context cxt) {
        MdidSdk mdidSdk = new MdidSdk();
        return mdidSdk.InitSdk(cxt, this);
    }

    /**
     * 收到获取到id的回调
     */
    @Override
    public void OnSupport(boolean supported, IdSupplier idSupplier) {
        if (idSupplier == null) {
            return;
        }
        // 获取id的结果
        String oaId = idSupplier.getOAID();

        // 回调中->释放
        idSupplier.shutDown();

        // listener回调
        if (_listener != null) {
            _listener.OnIdsValid(oaId);
        }
    }

    public static interface AppIdsUpdater {

        /**
         * 获取到相应的id
         */
        void OnIdsValid(@NonNull String oaid);
    }
}
