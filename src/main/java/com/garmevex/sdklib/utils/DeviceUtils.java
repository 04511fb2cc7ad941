/*
 * Gathers device and app facts: telephony and network identifiers, a derived device UUID, a
 * hand-built JSON string of build fields, a guessed ROM family and package details. Most getters
 * catch their own failures and return an empty string, 0, null or a default constant instead of
 * throwing. getRomType reads build.prop once, then tests ROM families in a fixed order, and the
 * first family that matches wins. The package-based getters share getPackageInfo, which returns
 * null when the app's own package cannot be found.
 */
package com.garmevex.sdklib.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class DeviceUtils {
    /**
     * System property names, looked up in the parsed build.prop by getRomType;
     * KEY_FLYME_ID_FLAG_KEY is also read live through getSystemProperty.
     */
    private static final String KEY_EMUI_API_LEVEL = "ro.build.hw_emui_api_level";
    private static final String KEY_EMUI_CONFIG_HW_SYS_VERSION = "ro.confg.hw_systemversion";
    private static final String KEY_EMUI_VERSION_CODE = "ro.build.version.emui";
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    private static final String KEY_FLYME_SETUP_FLAG = "ro.meizu.setupwizard.flyme";
    private static final String KEY_FLYME_ID_FLAG_KEY = "ro.build.display.id";
    private static final String KEY_FLYME_ID_FLAG_VALUE_KEYWORD = "Flyme";
    private static final String KEY_FLYME_ICON_FLAG = "persist.sys.use.flyme.icon";
    private static final String KEY_FLYME_PUBLISH_FLAG = "ro.flyme.published";
    /**
     * Possible return values of getRomType; callers compare them by string value.
     */
    public static final String EMUI = "EMUI";
    public static final String MIUI = "MIUI";
    public static final String FLYME = "FLYME";
    public static final String HUAWEI = "HUAWEI";
    public static final String OPPO = "OPPO";
    public static final String NUBIA = "NUBIA UI";
    public static final String SAMSUNG = "SAMSUNG";
    public static final String VIVO = "OPPO";
    public static final String OTHER = "OTHER UI";
    public static final String ZTE = "ZTE";


    private static final String TAG = DeviceUtils.class.getSimpleName();

    /**
     * getDeviceId needs phone-state permission and throws without it; that exception and a missing
     * telephony service both end in an empty string.
     */
    public static String getIMEI(Context context){
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return null != telephonyManager ? telephonyManager.getDeviceId():"";
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same shape as getIMEI: a missing service or a thrown exception gives an empty string.
     */
    public static String getSimSerialNum(Context context){
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return  null != telephonyManager ? telephonyManager.getSimSerialNumber() : "";
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    //运营商类型：1-中国移动，2-中国联通，3-中国电信，4-未知运营商
    public static int getSimOperator(Context context){
        // Returns 0 for a missing service, an empty operator code or an exception, and 4 for any
        // non-empty code not listed; for example "46002" gives 1 and "46011" gives 4.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if(null == telephonyManager) return 0;
            String operator = telephonyManager.getSimOperator();

            if (!TextUtils.isEmpty(operator)){
                switch (operator) {
                    case "46000": // 中国移动
                    case "46002": // 中国移动
                    case "46007": // 中国移动
                        return 1;
                    case "46001": // 中国联通
                        return 2;
                    case "46003": // 中国电信
                        return 3;
                    default:
                        return 4;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context){
        // Has no try block, so a failure here reaches the caller, unlike the neighbouring getters.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context){
        // Starts as an empty string so that a missing Wi-Fi service, absent connection info or an
        // exception all return it unchanged.
        String macAddress = "";
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = null;
            if (wifiManager != null){
                wifiInfo = wifiManager.getConnectionInfo();
            }

            if(wifiInfo != null){
                macAddress = wifiInfo.getMacAddress();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return macAddress;
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceUUID() {
        // String concatenation runs left to right, so each length modulo 10 is appended as one
        // digit after "35", giving 15 digits in all; for example a BOARD of length 7 and a BRAND
        // of length 6 start the string "3576".
        String device = "35" + Build.BOARD.length() % 10
                + Build.BRAND.length() % 10
                + Build.CPU_ABI.length() % 10
                + Build.DEVICE.length() % 10
                + Build.DISPLAY.length() % 10
                + Build.HOST.length() % 10
                + Build.ID.length() % 10
                + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10
                + Build.PRODUCT.length() % 10
                + Build.TAGS.length() % 10
                + Build.TYPE.length() % 10
                + Build.USER.length() % 10;

        String serial;
        try {
            // Build.getSerial throws a SecurityException without phone-state permission; the catch
            // then hashes the literal "serial", so the UUID depends only on the build digits.
            if (OSUtils.isAndroidO26()){
                serial = Build.getSerial();
            }else{
                serial = Build.SERIAL;
            }
            // Both halves come from String.hashCode ints widened to long, so the same build and
            // serial always yield the same UUID.
            return new UUID(device.hashCode(), serial.hashCode()).toString();
        }catch (Exception e){
            return new UUID(device.hashCode(), "serial".hashCode()).toString();
        }
    }

    public static String collectDeviceInfo(Context context){
        // LinkedHashMap keeps insertion order, so the keys appear in the output in the order they
        // are put.
        Map<String, String> deviceInfo = new LinkedHashMap<>();

        deviceInfo.put("os_product", Build.PRODUCT);
        deviceInfo.put("os_cpu_abi", Build.CPU_ABI);
        deviceInfo.put("os_tag", Build.TAGS);
        deviceInfo.put("os_base_version_code", String.valueOf(Build.VERSION_CODES.BASE));
        deviceInfo.put("os_id", Build.ID);
        deviceInfo.put("os_manufacturer", Build.MANUFACTURER);
        deviceInfo.put("os_model", Build.MODEL);
        deviceInfo.put("os_device", Build.DEVICE);
        deviceInfo.put("os_display", Build.DISPLAY);
        deviceInfo.put("os_brand", Build.BRAND);
        deviceInfo.put("os_board", Build.BOARD);
        // Despite the key name, this entry holds the build fingerprint.
        deviceInfo.put("os_uuid", Build.FINGERPRINT);
        deviceInfo.put("os_user", Build.USER);
        deviceInfo.put("os_bootloader", Build.BOOTLOADER);
        deviceInfo.put("os_hardware", Build.HARDWARE);
        deviceInfo.put("os_incremental", Build.VERSION.INCREMENTAL);
        deviceInfo.put("os_dev_codename", Build.VERSION.CODENAME);
        deviceInfo.put("os_sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        deviceInfo.put("os_sdk_release", Build.VERSION.RELEASE);
        deviceInfo.put("os_version_", Build.VERSION.RELEASE);

        // The helpers answer "has not", so the values are negated to read true when the feature is
        // present.
        deviceInfo.put("bluetooth", String.valueOf(!notHasBlueTooth()));
        deviceInfo.put("sensor_light", String.valueOf(!notHasLightSensorManager(context)));

        StringBuilder info = new StringBuilder();
        info.append("{");
        // Each entry is appended as "key":"value" followed by a comma; the map always holds
        // entries here, so the deleteCharAt after the loop always removes that trailing comma,
        // giving for example {"os_product":"x",...,"sensor_light":"true"}.
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            info.append("\"").append(entry.getKey()).append("\"")
                    .append(":")
                    .append("\"").append(entry.getValue()).append("\"")
                    .append(",");
        }
        info.deleteCharAt(info.length() - 1); //去掉最后一个逗号
        info.append("}");
        return info.toString();
    }

    /**
     * Reports true (no light sensor) when the service is missing or the lookup throws; false only
     * when a default light sensor exists.
     */
    public static Boolean notHasLightSensorManager(Context context) {
        try {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                return sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return true;
    }

    /**
     * An adapter whose name is empty counts as no Bluetooth, and so does any exception thrown by
     * getDefaultAdapter or getName.
     */
    public static boolean notHasBlueTooth()   {
        try {
            BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
            if (ba == null) return true;
            return TextUtils.isEmpty(ba.getName());
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * The checks run in a fixed order and the first match returns, so a device holding one of the
     * three property keys tested first returns EMUI whatever its manufacturer string says.
     */
    public static String getRomType() {
        try {
            Properties prop = new Properties();
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(new File(Environment
                        .getRootDirectory(), "build.prop"));
                prop.load(fis);
            } catch (IOException e) {
                // An unreadable build.prop leaves prop empty; the brand checks below still run.
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    fis.close();
                }
            }
            // These properties come only from the file, so when build.prop could not be read the
            // property tests are all false and only the Build-string tests can match.
            if (prop.containsKey(KEY_EMUI_VERSION_CODE)
                    || prop.containsKey(KEY_EMUI_API_LEVEL)
                    || prop.containsKey(KEY_MIUI_INTERNAL_STORAGE)){
                return EMUI;
            }
            // Each Build string is lowercased with the default locale and compared whole, so only
            // an exact match counts, not a substring.
            if ("huawei".equals(Build.MANUFACTURER.toLowerCase(Locale.getDefault()))
                    || "huawei".equals(Build.BRAND.toLowerCase(Locale.getDefault()))
                    || "huawei".equals(Build.PRODUCT.toLowerCase(Locale.getDefault()))){
                return HUAWEI;
            }
            if (prop.containsKey(KEY_MIUI_VERSION_CODE)
                    || prop.containsKey(KEY_MIUI_VERSION_NAME)
                    || prop.containsKey(KEY_MIUI_VERSION_NAME)
                    || "xiaomi".equals(Build.MANUFACTURER.toLowerCase(Locale.getDefault()))
                    || "xiaomi".equals(Build.BRAND.toLowerCase(Locale.getDefault()))
                    || "xiaomi".equals(Build.PRODUCT.toLowerCase(Locale.getDefault()))){
                return MIUI;
            }
            // Besides the file keys, this also reads the live system property through
            // getMeizuFlymeOSFlag and matches it case-insensitively as a substring.
            if (prop.containsKey(KEY_FLYME_ICON_FLAG)
                    || prop.containsKey(KEY_FLYME_SETUP_FLAG)
                    || prop.containsKey(KEY_FLYME_PUBLISH_FLAG)
                    || getMeizuFlymeOSFlag().toLowerCase(Locale.getDefault()).contains(FLYME.toLowerCase(Locale.getDefault()))
                    || "meizu".equals(Build.MANUFACTURER.toLowerCase(Locale.getDefault()))
                    || "meizu".equals(Build.BRAND.toLowerCase(Locale.getDefault()))
                    || "meizu".equals(Build.PRODUCT.toLowerCase(Locale.getDefault()))){
                return FLYME;
            }
            // This second test of the same key uses the file copy and a case-sensitive substring
            // match.
            if(prop.containsKey(KEY_FLYME_ID_FLAG_KEY)){
                String flymeValue = prop.getProperty(KEY_FLYME_ID_FLAG_KEY);
                if(!TextUtils.isEmpty(flymeValue)&&flymeValue.contains(KEY_FLYME_ID_FLAG_VALUE_KEYWORD)){
                    return FLYME;
                }
            }
            if ("nubia".equals(Build.MANUFACTURER.toLowerCase(Locale.getDefault()))
                    || "nubia".equals(Build.BRAND.toLowerCase(Locale.getDefault()))
                    || "nubia".equals(Build.PRODUCT.toLowerCase(Locale.getDefault()))){
                return NUBIA;
            }
            if ("oppo".equals(Build.MANUFACTURER.toLowerCase(Locale.getDefault()))
                    || "oppo".equals(Build.BRAND.toLowerCase(Locale.getDefault()))
                    || "oppo".equals(Build.PRODUCT.toLowerCase(Locale.getDefault()))){
                return OPPO;
            }
            if ("samsung".equals(Build.MANUFACTURER.toLowerCase(Locale.getDefault()))
                    || "samsung".equals(Build.BRAND.toLowerCase(Locale.getDefault()))
                    || "samsung".equals(Build.PRODUCT.toLowerCase(Locale.getDefault()))){
                return SAMSUNG;
            }

            if ("vivo".equals(Build.MANUFACTURER.toLowerCase(Locale.getDefault()))
                    || "vivo".equals(Build.BRAND.toLowerCase(Locale.getDefault()))
                    || "vivo".equals(Build.PRODUCT.toLowerCase(Locale.getDefault()))){
                return OPPO;
            }

            if ("zte".equals(Build.MANUFACTURER.toLowerCase(Locale.getDefault()))
                    || "zte".equals(Build.BRAND.toLowerCase(Locale.getDefault()))
                    || "zte".equals(Build.PRODUCT.toLowerCase(Locale.getDefault()))){
                return ZTE;
            }
            return OTHER;
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return OTHER;
    }


    /**
     * Never returns null: a null from the property lookup becomes an empty string.
     */
    private static String getMeizuFlymeOSFlag() {
        String display = getSystemProperty(KEY_FLYME_ID_FLAG_KEY,"");
        if(null == display){
            display = "";
        }
        return display;
    }

    /**
     * Calls the static SystemProperties.get(key, default) through reflection; the receiver passed
     * to invoke is ignored for a static method, and any failure returns defaultValue.
     */
    private static String getSystemProperty(String key, String defaultValue) {
        Object ret;
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("get", new Class<?>[] { String.class, String.class });
            ret = method.invoke(spClz, new Object[] { key, defaultValue });
        } catch (Exception e) {
            e.printStackTrace();
            ret = defaultValue;
        }
        return (String) ret;
    }

    /**
     * 获取在清单文件中meta-data的值
     *
     * @param context
     * @param key
     * @return meta-data的值，没有时返回空字符串
     */
    public static Object getMetaData(Context context, String key) {
        // The value keeps the type the manifest gives it, such as Integer, Boolean or String; a
        // key missing from an existing metadata bundle comes back as null from Bundle.get, and
        // only a missing bundle or package yields "".
        PackageManager manager = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = manager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                return appInfo.metaData.get(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            // Flags of 0 request no extra sections; pi remains null only when the package is not
            // found.
            pi = pm.getPackageInfo(context.getPackageName(), 0);

            return pi;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    public static String getVersionName(Context context) {
        // Returns null when no package info is available.
        PackageInfo packageInfo = getPackageInfo(context);

        if (packageInfo == null) {
            return null;
        }

        return packageInfo.versionName;
    }

    public static int getVersionCode(Context context) {
        // Returns 0 when no package info is available.
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo == null) {
            return 0;
        }

        return packageInfo.versionCode;
    }

    public static synchronized String getAppName(Context context) {
        try {
            // When pi is null, labelRes is 0 and getString throws; that exception, like any other
            // here, ends in a null return.
            PackageInfo pi = getPackageInfo(context);
            int labelRes = pi != null ? pi.applicationInfo.labelRes : 0;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();

        }

        return null;
    }

}
