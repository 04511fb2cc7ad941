/*
 * Loads a channel's plugin APK and calls into it by reflection. init records the channel name,
 * reads the ad config map through AdConfigLoader, picks a ConfigSource for the channel and loads
 * the map into it, then loadPlugin copies the channel's APK from assets into the plugin directory
 * and opens a DexClassLoader over it. invokeCommonApi and invokeMethod load a class from that
 * loader, create a new instance with the no-argument constructor on each call, and invoke the
 * named method on it. The single instance is shared through getInstance, so adapters see the state
 * set by init.
 */
package com.garmevex.ad.common.entry;

import android.content.Context;

import com.garmevex.ad.common.config.AdBaseConfig;
import com.garmevex.ad.common.config.AppConfigLoader;
import com.garmevex.ad.common.config.ConfigSource;
import com.garmevex.sdklib.comm.constant.FileConstant;
import com.garmevex.sdklib.utils.FileUtils;
import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.ZLog;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class PluginLoader {
    private final String tag = getClass().getSimpleName();

    /**
     * Stays null if loading failed or init never ran, and then invokeMethod does nothing.
     */
    private DexClassLoader pluginClassLoader;

    // 广告渠道配置信息
    private ConfigSource channelConfigSource;

    // 广告渠道名称
    private String channelName = "";

    private PluginLoader() {

    }

    public String getChannelName() {
        return channelName;
    }

    public static PluginLoader getInstance() {
        return PluginLoaderHolder.instance;
    }

    private static class PluginLoaderHolder {
        private static final PluginLoader instance = new PluginLoader();
    }

    public void init(Context context, String channelName) {
        this.channelName = channelName;
        Map<String, String> config = AdConfigLoader.getInstance().loadConfig(context);
        // Reset so that a later init with another channel does not keep the previous source.
        channelConfigSource = null;
        if (!StringUtils.isEmpty(this.channelName)) {
            // Only "jrtt" has a source (AppConfigLoader); any other name leaves it null, and
            // getChannelConfig then returns null.
            if ("jrtt".equals(this.channelName)) {
                channelConfigSource = new AppConfigLoader();
            }
        }
        if (channelConfigSource != null) {
            // config may be null when no config entry was found; load receives it as is.
            channelConfigSource.load(config);
        }
        // The config is loaded before the plugin, so the channel config is ready before any plugin
        // call.
        loadPlugin(context);
    }

    /**
     * 获取渠道配置
     *
     * @return
     */
    public AdBaseConfig getChannelConfig() {
        return channelConfigSource != null ? channelConfigSource.getConfig() : null;
    }

    private void loadPlugin(Context context) {

        // Once a loader exists, later init calls keep it, even for a different channel name.
        if (pluginClassLoader == null) {
            // dex优化输出目录
            File privateDir = context.getDir("dex", Context.MODE_PRIVATE);

            try {
                // 需要加载的文件
                String pluginFileName = new StringBuffer("zsdk_plugin_").append(channelName).append(".apk").toString();
                // A missing asset throws IOException, which is caught below; the loader stays null
                // and the next init tries again.
                InputStream pluginIS = context.getAssets().open(pluginFileName);
                String pluginDir = FileConstant.getPluginDir(context);
                File dirFile = new File(pluginDir);
                if (!dirFile.exists())
                    dirFile.mkdirs();
                File pluginFile = new File(dirFile, pluginFileName);
                // 将入口流写文件
                FileUtils.writeBytesToFile(pluginIS, pluginFile);
                // The app's class loader is the parent, so the plugin can resolve the host's
                // classes; null means no native library path.
                pluginClassLoader = new DexClassLoader(
                        pluginFile.getAbsolutePath(), privateDir.getAbsolutePath(), null, context.getClassLoader());
            } catch (Exception e) {
                ZLog.e(tag, "read ad plugin exception：" + e.getMessage());
            }
        }

    }

    /**
     * 调用common api
     *
     * @param methodName
     * @param types
     * @param values
     */
    public void invokeCommonApi(String methodName, Class<?>[] types, Object... values) {
        // All common API calls go to this one class inside the plugin.
        String clazzName = "com.garmevex.ad.plugin.common.CommonApi";
        invokeMethod(clazzName, methodName, types, values);
    }

    /**
     * 调用class方法
     *
     * @param classFullName
     * @param methodName
     * @param types
     * @param values
     */
    public void invokeMethod(String classFullName, String methodName, Class<?>[] types, Object... values) {
        try {
            // Returns without effect when the plugin was never loaded.
            if (pluginClassLoader == null) return;
            // 获得Class对象
            Class<?> clazz = pluginClassLoader.loadClass(classFullName);
            // 获得构造对象
            Object commonObj = clazz.getConstructor().newInstance();
            // 方法
            Method method = clazz.getMethod(methodName, types);
            method.setAccessible(true);
            // The values must match types in count and order; a mismatch raises
            // IllegalArgumentException, caught below.
            method.invoke(commonObj, values);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
