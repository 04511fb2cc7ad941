/*
 * Static helpers that read device identity, SIM carrier, ROM family, manifest metadata, OS level
 * and app version through Android APIs. Most identity readers catch exceptions and return an empty
 * string or 0 instead. getDeviceId hashes three identifiers into a UUID string, while
 * getUniqueDeviceId takes the first non-empty identifier in a fixed order. ROM detection loads the
 * system build.prop into Properties and tests keys and Build fields in a fixed priority. Calls
 * share no mutable state.
 */
package com.quavavia.sdklib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;

public class DeviceUtils {

    private final static String TAG = "DeviceUtils";

    public DeviceUtils() {
    }

    /**
     * @return 手机设备唯一标识ID
     */
    public static String getDeviceId(Context context) {

        // Set either to the formatted UUID or to an empty string on failure, so this method never
        // returns null.
        String uniqueId;
        try {

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = getIMEI(context);
            String simNumber = getSimSerialNum(context);
            String androidId = getAndroidId(context);
            String macAddress = getMacAddress(context);
            String UUIDs = getUUID();

            // part1 comes from the Android ID hash alone. part2 packs the IMEI hash into the high
            // 32 bits and the SIM serial hash into the low 32 bits. An empty source adds 0.
            long part1 = 0, part2 = 0, part3 = 0;
            if (!TextUtils.isEmpty(androidId)) part1 = androidId.hashCode();
            if (!TextUtils.isEmpty(imei)) part2 = imei.hashCode();
            // hashCode is a sign-extended int, so the shift keeps only its 32 bits in the high
            // word; for example a hash of -1 becomes 0xFFFFFFFF00000000.
            part2 = part2 << 32;

            // The mask stops sign extension. A hash of -1 becomes 0x00000000FFFFFFFF instead of
            // all ones, which would otherwise overwrite the IMEI half in the OR below.
            if (!TextUtils.isEmpty(simNumber)) part3 = simNumber.hashCode() & 0xFFFFFFFFL;

            // The same three identifiers always give the same UUID, so the result is stable only
            // as long as the Android ID, IMEI and SIM serial stay unchanged.
            UUID uuid = new UUID(part1, part2 | part3);
            uniqueId = uuid.toString();

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception gives an empty string here, so callers must treat "" as meaning no id.
            uniqueId = "";
        }
        return uniqueId;
    }

    /**
     * Returns the first non-empty value among IMEI, Android ID and MAC address, logging each one
     * that is empty. If all three are empty it returns a fixed prefix plus the current time in
     * milliseconds, so in that case two calls give different ids.
     */
    public static String getUniqueDeviceId(Context context) {

        // Built before the checks even though it is used only when all three identifiers are
        // empty.
        String uniqueId = "lingleisdk_uniqueid" + System.currentTimeMillis();

        String deviceId = getIMEI(context);
        if (TextUtils.isEmpty(deviceId)) {
            LLLog.e("DeviceUtils", "getUniqueDeviceId imei null");
            // getAndroidId has no try/catch, so an exception from it propagates out of this
            // method.
            deviceId = getAndroidId(context);
            if (TextUtils.isEmpty(deviceId)) {
                LLLog.e("DeviceUtils", "getUniqueDeviceId android id null");
                deviceId = getMacAddress(context);
                if (TextUtils.isEmpty(deviceId)) {
                    LLLog.e("DeviceUtils", "getUniqueDeviceId mac address null");
                    deviceId = uniqueId;
                }
            }
        }

        return deviceId;
    }

    /**
     * imei，需要读取手机状态权限
     */
    public static String getIMEI(Context context) {
        String imei;

        // Any exception (for example a SecurityException when the phone-state permission is
        // missing) gives an empty string. A null returned by the telephony call itself is passed
        // back unchanged.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
            imei = "";
            e.printStackTrace();
        }

        return imei;
    }

    /**
     * SIM卡序列号
     */
    public static String getSimSerialNum(Context context) {

        String simSerialNum;
        // Same pattern as getIMEI: an exception gives an empty string, and a null from the
        // platform is returned as it is.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            simSerialNum = telephonyManager.getSimSerialNumber();
        } catch (Exception e) {
            simSerialNum = "";
            e.printStackTrace();
        }

        return simSerialNum;
    }

    /**
     * 运营商，46000/46002/46007移动，46001联通，46003电信，需要权限
     */
    public static int getSimOperator(Context context) {

        // Result codes: 0 means no operator code or a failure; 1, 2 and 3 match the codes listed
        // above; 4 means any other non-empty code. For example "46002" gives 1, "46003" gives 3,
        // and an empty string gives 0.
        int operator = 0;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simOperator = telephonyManager.getSimOperator();

            if (!TextUtils.isEmpty(simOperator)) {
                if (simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46007")) {
                    //中国移动
                    operator = 1;
                } else if (simOperator.equals("46001")) {
                    //中国联通
                    operator = 2;
                } else if (simOperator.equals("46003")) {
                    //中国电信
                    operator = 3;
                } else {
                    //其他
                    operator = 4;
                }
            }
        } catch (Exception e) {
            operator = 0;
            e.printStackTrace();
        }
        return operator;
    }

    /**
     * androidID
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // Unlike the telephony readers this has no try/catch, so failures reach the caller.
        // getDeviceId catches them; getUniqueDeviceId does not.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * mac地址
     */
    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {

        // Starts as empty, so a missing WifiManager, missing connection info or an exception all
        // give "".
        String macAddress = "";
        try {
            // Uses the application context to fetch the Wi-Fi service rather than the caller's
            // context.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            WifiInfo info = null;
            if (wifi != null) info = wifi.getConnectionInfo();

            if (info != null) macAddress = info.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return macAddress;
    }

    /**
     * 只能获取部分信息
     */
    public static String getUUID() {
        // "35" followed by thirteen digits, one per Build string, each being that string's length
        // mod 10. This gives 15 characters. For example a BRAND of length 6 adds "6" and a MODEL
        // of length 12 adds "2". Devices with the same build strings get the same value.
        return "35" +
                Build.BOARD.length() % 10 +
                Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 +
                Build.DEVICE.length() % 10 +
                Build.DISPLAY.length() % 10 +
                Build.HOST.length() % 10 +
                Build.ID.length() % 10 +
                Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10 +
                Build.TAGS.length() % 10 +
                Build.TYPE.length() % 10 +
                Build.USER.length() % 10;
    }

    ///////////////////////////////////////////ROM///Start////////////////////////////////////////////////
    /**
     * ROM Type
     */
    public static final String FLYME = "FLYME";    //魅族
    public static final String NUBIA = "NUBIA UI"; //努比亚
    public static final String MIUI = "MIUI";      //小米
    public static final String VIVO = "OPPO";      //VIVO
    public static final String SAMSUNG = "SAMSUNG"; //三星
    public static final String HUAWEI = "HUAWEI";   //华为
    public static final String OPPO = "OPPO";       //OPPO
    public static final String ZTE = "ZTE";         //中兴
    public static final String EMUI = "EMUI";       //华为高级版本
    public static final String OTHER = "OTHER UI";  //其他
    /**
     * build.prop keys tested below. Most are checked only for presence; the display-id key is also
     * checked for a keyword in its value.
     */
    private static final String KEY_FLYME_SETUP_FLAG = "ro.meizu.setupwizard.flyme";
    private static final String KEY_FLYME_PUBLISH_FLAG = "ro.flyme.published";
    private static final String KEY_FLYME_ICON_FLAG = "persist.sys.use.flyme.icon";
    private static final String KEY_FLYME_ID_FLAG_KEY = "ro.build.display.id";
    private static final String KEY_FLYME_ID_FLAG_VALUE_KEYWORD = "Flyme";
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    private static final String KEY_EMUI_API_LEVEL = "ro.build.hw_emui_api_level";
    private static final String KEY_EMUI_VERSION_CODE = "ro.build.version.emui";
    private static final String KEY_EMUI_CONFIG_HW_SYS_VERSION = "ro.confg.hw_systemversion";

    /**
     * The first matching branch wins, so a device that meets several checks gets the earliest one.
     * Vendor names are compared against Build.MANUFACTURER, BRAND and PRODUCT after lowercasing
     * them with the default locale.
     */
    public static String getRomType() {
        // Stays OTHER if build.prop cannot be read, because only IOException is caught and the
        // checks are skipped in that case.
        String romType = OTHER;
        try {
            Properties properties = new Properties();
            // The stream is closed in finally, so it is released even when load throws; that
            // exception still goes to the outer catch.
            FileInputStream fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            try {
                properties.load(fis);
            } finally {
                fis.close();
            }
            if (properties.containsKey(KEY_EMUI_VERSION_CODE) || properties.containsKey(KEY_EMUI_API_LEVEL) || properties.containsKey(KEY_MIUI_INTERNAL_STORAGE)) {
                romType = EMUI;
            } else if ("huawei".equals(Build.MANUFACTURER.toLowerCase(Locale.getDefault()))
                    || "huawei".equals(Build.BRAND.toLowerCase(Locale.getDefault()))
                    || "huawei".equals(Build.PRODUCT.toLowerCase(Locale.getDefault()))) {
                romType = HUAWEI;
            } else if (properties.containsKey(KEY_MIUI_VERSION_CODE)
                    || properties.containsKey(KEY_MIUI_VERSION_NAME)
                    || properties.containsKey(KEY_MIUI_VERSION_NAME)
                    || "xiaomi".equals(Build.MANUFACTURER.toLowerCase(Locale.getDefault()))
                    || "xiaomi".equals(Build.BRAND.toLowerCase(Locale.getDefault()))
                    || "xiaomi".equals(Build.PRODUCT.toLowerCase(Locale.getDefault()))) {
                romType = MIUI;
            } else if (properties.containsKey(KEY_FLYME_ICON_FLAG)
                    || properties.containsKey(KEY_FLYME_SETUP_FLAG)
                    || properties.containsKey(KEY_FLYME_PUBLISH_FLAG)
                    || getMeizuFlymeOSFlag().toLowerCase(Locale.getDefault()).contains(FLYME.toLowerCase(Locale.getDefault()))
                    || "meizu".equals(Build.MANUFACTURER.toLowerCase(Locale.getDefault()))
                    || "meizu".equals(Build.BRAND.toLowerCase(Locale.getDefault()))
                    || "meizu".equals(Build.PRODUCT.toLowerCase(Locale.getDefault()))) {
                romType = FLYME;
            } else {
                // Last-chance test on the build.prop display-id value: it needs the key, a
                // non-empty value, and the case-sensitive keyword KEY_FLYME_ID_FLAG_VALUE_KEYWORD.
                String flymeValueName = properties.getProperty(KEY_FLYME_ID_FLAG_KEY);
                if (properties.containsKey(KEY_FLYME_ID_FLAG_KEY)
                        && !TextUtils.isEmpty(flymeValueName) && flymeValueName.contains(KEY_FLYME_ID_FLAG_VALUE_KEYWORD)) {
                    romType = FLYME;
                } else if ("nubia".equals(Build.MANUFACTURER.toLowerCase(Locale.getDefault()))
                        || "nubia".equals(Build.BRAND.toLowerCase(Locale.getDefault()))
                        || "nubia".equals(Build.PRODUCT.toLowerCase(Locale.getDefault()))) {
                    romType = NUBIA;
                } else if ("oppo".equals(Build.MANUFACTURER.toLowerCase(Locale.getDefault()))
                        || "oppo".equals(Build.BRAND.toLowerCase(Locale.getDefault()))
                        || "oppo".equals(Build.PRODUCT.toLowerCase(Locale.getDefault()))) {
                    romType = OPPO;
                } else if ("samsung".equals(Build.MANUFACTURER.toLowerCase(Locale.getDefault()))
                        || "samsung".equals(Build.BRAND.toLowerCase(Locale.getDefault()))
                        || "samsung".equals(Build.PRODUCT.toLowerCase(Locale.getDefault()))) {
                    romType = SAMSUNG;
                } else if ("vivo".equals(Build.MANUFACTURER.toLowerCase(Locale.getDefault()))
                        || "vivo".equals(Build.BRAND.toLowerCase(Locale.getDefault()))
                        || "vivo".equals(Build.PRODUCT.toLowerCase(Locale.getDefault()))) {
                    romType = VIVO;
                } else if ("zte".equals(Build.MANUFACTURER.toLowerCase(Locale.getDefault()))
                        || "zte".equals(Build.BRAND.toLowerCase(Locale.getDefault()))
                        || "zte".equals(Build.PRODUCT.toLowerCase(Locale.getDefault()))) {
                    romType = ZTE;
                } else {
                    romType = OTHER;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return romType;
    }


    private static String getMeizuFlymeOSFlag() {
        // Reads the display id through system properties rather than build.prop. The null check
        // means the caller can lowercase the result without its own null test.
        String displayId = getSystemProperty("ro.build.display.id", "");
        displayId = (displayId == null) ? "" : displayId;
        return displayId;
    }

    /**
     * Calls SystemProperties.get(String, String) through reflection. The Class object passed to
     * invoke is ignored because the method is static. Any reflection failure returns defaultValue.
     */
    private static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class, String.class);
            value = (String) get.invoke(clz, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    //////////////////////////////////////////ROM/////End//////////////////////////////////////////////

    /**
     * 获取ApplicationManifest.xml 配置信息
     */
    public static Object getMetaData(Context context, String key) {

        // Returns the raw Bundle value, so its type depends on how the manifest entry is written
        // and callers must check it. A key missing from an existing bundle gives null. An absent
        // bundle or a failed package lookup gives "".
        PackageManager manager = context.getPackageManager();
        ApplicationInfo info;
        String packageName = context.getPackageName();
        try {
            info = manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;

            if (meta != null) return meta.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    ///////////////////////////////////////////系统版本//Start///////////////////////////////////////////
    public static boolean hasJellyBeanMr1() {
        // Each version check returns true on that API level or any newer one.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
    ///////////////////////////////////////////系统版本//End/////////////////////////////////////////////

    /**
     * app版本相关
     */
    public static PackageInfo getPackageInfo(Context context) {

        // Flags 0 request only the basic package fields. The result is null if the package lookup
        // fails.
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return pi;
    }

    /**
     * 获取程序版本名
     */
    public static String getVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // null when getPackageInfo returned null.
        return packageInfo == null ? null : packageInfo.versionName;
    }

    /**
     * 获取版本号(内部识别号)
     */
    public static int getVersionCode(Context context) {

        PackageInfo packageInfo = getPackageInfo(context);
        // 0 when getPackageInfo returned null; otherwise the int versionCode field.
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }
}
