/*
 * Loads a channel plugin APK shipped in the app's assets and calls methods in it by reflection.
 * setParam must run first. It copies assets ll_plugin_<channel>.apk into the app's private
 * LLSDK/cache/apk folder and builds a DexClassLoader over that copy, stored in the shared
 * singleton. The call methods then load a class through that loader, create an instance with its
 * no-argument constructor and invoke a public method on it. While no loader exists they do
 * nothing.
 */
package com.quavavia.sdklib.common.manager;

import android.content.Context;

import com.quavavia.sdklib.utils.LLLog;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PluginHelper
{
    DexClassLoader mClassLoader;
    private final String TAG = getClass().getSimpleName();

    private PluginHelper()
    {
    }

    private static class SingletonHolder
    {
        /**
         * The holder class defers creating the instance until get() is first called, and JVM class
         * initialization makes that creation happen once.
         */
        private static final PluginHelper instance = new PluginHelper();
    }

    public static PluginHelper get()
    {
        return SingletonHolder.instance;
    }


    public PluginHelper setParam(Context context, String channel)
    {
        // Only the first successful setParam builds the loader. Later calls, even with another
        // channel, leave it unchanged and just return this.
        if (mClassLoader == null)
        {
            final File optimizedDexOutputPath = context.getDir("dex", Context.MODE_PRIVATE);
            try
            {
                // For channel x the asset name is ll_plugin_x.apk. A missing asset throws here and
                // is logged below, which leaves mClassLoader null.
                InputStream ins = context.getAssets().open("ll_plugin_" + channel + ".apk");

                File file = new File(context.getDir("LLSDK", Context.MODE_PRIVATE),
                        "cache" + File.separator + "apk");
                if (!file.exists())
                {
                    file.mkdirs();
                }
                // The copy is rewritten on each load, since FileOutputStream truncates an existing
                // file.
                File apkPath = new File(file, "ll_plugin_" + channel + ".apk");

                try
                {
                    writeBytesToFile(ins, apkPath);
                }
                finally
                {
                    ins.close();
                }

                // Optimized dex goes to the private dex directory. The app class loader is the
                // parent, so classes the app already has are resolved through it first.
                mClassLoader = new DexClassLoader(apkPath.getAbsolutePath(), optimizedDexOutputPath.getAbsolutePath(), null, context.getClassLoader());
            }
            catch (Exception e)
            {
                // Failures are only logged; the one visible effect is that call() does nothing
                // afterwards.
                LLLog.e(TAG, e.getMessage());
            }
        }

        return this;
    }

    /**
     * Uses the plugin's default entry class name.
     */
    public void call(String name, Class<?>[] parameterTypes, Object... args)
    {
        call("com.valsalor.ad.plugin.common.CommonApi", name, parameterTypes, args);
    }


    public void call(String className, String name, Class<?>[] parameterTypes, Object... args)
    {
        try
        {
            if (mClassLoader != null)
            {
                Class<?> clazz = mClassLoader.loadClass(className);

                // A new instance is created on every call, so no state in the plugin object
                // survives between calls.
                Object object = clazz.getConstructor().newInstance();

                Method method = clazz.getMethod(name, parameterTypes);

                method.setAccessible(true);

                // The return value is dropped. Exceptions thrown inside the plugin method arrive
                // wrapped in InvocationTargetException and are printed like the other reflection
                // errors.
                method.invoke(object, args);
            }
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (InstantiationException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
    }


    public void writeBytesToFile(InputStream is, File file) throws IOException
    {
        FileOutputStream fos = null;
        try
        {
            byte[] data = new byte[2048];
            int nbread = 0;
            fos = new FileOutputStream(file);
            // read returns -1 at end of stream. Each chunk of up to 2048 bytes is written as it is
            // read, and the input stream is left for the caller to close.
            while ((nbread = is.read(data)) > -1)
            {
                fos.write(data, 0, nbread);
            }
        }
        catch (IOException ex)
        {
            // copy errors are passed to the caller; the stream is still closed below
            throw ex;
        }
        finally
        {
            if (fos != null) fos.close();
        }
    }

}
