/*
 * Builds the ad configuration as a flat string map. loadConfig asks CommConfManager for an APK
 * entry whose name starts with "META-INF/.ad", copies that entry's stream to a file in the plugin
 * directory, reads the file back as text and hands it to parseConfig. A single loader instance is
 * created lazily through a holder class. Null comes back when no entry or stream is found, or when
 * the text is empty or not a JSON object.
 */
package com.garmevex.ad.common.entry;

import android.content.Context;
import android.text.TextUtils;

import com.garmevex.sdklib.comm.CommConfManager;
import com.garmevex.sdklib.comm.IContentFilter;
import com.garmevex.sdklib.comm.bean.ApkEntryInfo;
import com.garmevex.sdklib.comm.constant.FileConstant;
import com.garmevex.sdklib.utils.FileUtils;
import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.ZLog;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告配置读取工具类
 */
public class AdConfigLoader {
    private final String tag = getClass().getSimpleName();

    private AdConfigLoader() {

    }

    /**
     * The holder class is initialised on the first call here, and the JVM runs that initialisation
     * once, so every caller shares one loader.
     */
    public static AdConfigLoader getInstance() {
        return AdConfigHolder.instance;
    }

    private static class AdConfigHolder {
        private final static AdConfigLoader instance = new AdConfigLoader();
    }

    public Map<String, String> loadConfig(Context context) {
        // The filter casts each candidate to String, so the candidates must be entry names.
        ApkEntryInfo info = CommConfManager.get().getNeedApkEntry(context, new IContentFilter() {
            @Override
            public boolean filter(Object obj) {
                return isAdConfigEntry((String) obj);
            }

            public boolean isAdConfigEntry(String entryName) {
                // For example "META-INF/.adconf" matches, while "META-INF/ad" and an empty name do
                // not.
                return !StringUtils.isEmpty(entryName) && entryName.startsWith("META-INF/.ad");
            }
        });
        if (info != null) {
            InputStream entryIs = info.getEntryIs();
            if (entryIs != null) {
                String pluginDir = FileConstant.getPluginDir(context);
                File dirFile = new File(pluginDir);
                // The plugin directory, with any missing parents, is created before the config
                // file is written into it.
                if (!dirFile.exists())
                    dirFile.mkdirs();
                // The file name is fixed, so every call writes to and reads from the same path.
                File pluginFile = new File(dirFile, "ad_conf_f");
                // 将入口流写文件
                FileUtils.writeBytesToFile(entryIs, pluginFile);
                // The entry is read back from the copy on disk, not from the stream.
                String json = FileUtils.readFileContent(pluginFile).toString();
                ZLog.e(tag, "ad config json:" + json);
                return parseConfig(json);
            }
            return null;
        }
        return null;
    }

    private Map<String, String> parseConfig(String json) {
        // Null or empty text gives null, not an empty map.
        if (TextUtils.isEmpty(json)) return null;
        try {
            Map<String, String> config = new HashMap<>();
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keyIterator = jsonObject.keys();
            if (keyIterator != null) {
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    if (!StringUtils.isEmpty(key) && jsonObject.has(key)) {
                        // Android's getString turns non-string values into text, so {"aid": 123}
                        // is stored as "aid" -> "123".
                        String value = jsonObject.getString(key);
                        config.put(key, value);
                    }
                }
            }
            // An empty object "{}" gives an empty map, not null.
            return config;
        } catch (JSONException e) {
            // On a parse error the trace is printed and the method falls through to return null.
            e.printStackTrace();
        }
        return null;
    }
}
