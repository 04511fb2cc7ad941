/*
 * Picks a device identifier by trying sources in a fixed order and returning the first non-empty
 * one: IMEI, then the OAID held in static state, then Android ID, a device UUID and, below Android
 * 6.0, the MAC address. If every source fails, it returns an empty string. The OAID step runs only
 * after setSupportOaid(true), which MiitHelper.getDeviceIds performs, and it yields a value only
 * once setOaid has stored one.
 */
package com.garmevex.sdklib.comm.compat;

import android.content.Context;
import android.util.Log;

import com.garmevex.sdklib.permission.base.KPermission;
import com.garmevex.sdklib.utils.DeviceUtils;
import com.garmevex.sdklib.utils.EncryptUtils;
import com.garmevex.sdklib.utils.OSUtils;
import com.garmevex.sdklib.utils.StringUtils;

/**
 * 设备信息相关的兼容类
 */
public class DeviceCompat {

    private static final String TAG = "DeviceCompat";

    /**
     * This static state is written through the setters and read by the OAID step of getDeviceId;
     * supportOaid starts false.
     */
    private static boolean supportOaid;
    private static String oaid;

    public static String getDeviceIdMD5(Context context) {
        // Hashes whatever getDeviceId returns, including its empty fallback.
        return EncryptUtils.md5Encryption(getDeviceId(context));
    }

    public static String getDeviceId(Context context) {
        String deviceId = "";

        // read IMEI
        deviceId = getIMEI(context);
        if (!StringUtils.isEmpty(deviceId))
            return deviceId;
        else Log.e(TAG, "getDeviceId-imei null");

        // read OAid
        if (isSupportOaid()) {
            // oaid stays null until setOaid is called, even when support is flagged.
            deviceId = getOaid();
            if (!StringUtils.isEmpty(deviceId))
                return deviceId;
        }
        // This line also logs when OAID support is off.
        Log.e(TAG, "getDeviceId-oaid null");

        // read android id
        deviceId = DeviceUtils.getAndroidId(context);
        if (!StringUtils.isEmpty(deviceId))
            return deviceId;
        Log.e(TAG, "getDeviceId-AndroidId null");

        // read deviceUUID
        deviceId = DeviceUtils.getDeviceUUID();
        if (!StringUtils.isEmpty(deviceId))
            return deviceId;
        Log.e(TAG, "getDeviceId-deviceUUID null");

        // read MacAddress, only below Android 6.0
        if (!OSUtils.isAndroidM23()) {
            deviceId = DeviceUtils.getMacAddress(context);
            if (!StringUtils.isEmpty(deviceId))
                return deviceId;
        }
        Log.e(TAG, "getDeviceId-macAddress null");

        return "";
    }


    /**
     * 只有 OS <Q 且 有READ_PHONE_STATE权限才能获取
     */
    public static String getIMEI(Context context) {
        // Each empty return here sends getDeviceId on to the OAID step.
        if (OSUtils.isAndroidQ29()) {
            return "";
        }

        if (!KPermission.hasPermissions(context, "android.permission.READ_PHONE_STATE")) {
            Log.e(TAG, "getIMEI os <29 no permission READ_PHONE_STATE");
            return "";
        }

        return DeviceUtils.getIMEI(context);
    }

    public static boolean isSupportOaid() {
        return supportOaid;
    }

    public static void setSupportOaid(boolean supportOaid) { DeviceCompat.supportOaid = supportOaid;  }

    public static String getOaid() {
        return oaid;
    }

    public static void setOaid(String oaid) { DeviceCompat.oaid = oaid; }
}
