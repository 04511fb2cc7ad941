/*
 * Reflection helpers that load a class by its fully qualified name and call methods on it. Each
 * reflective failure is logged at info level and swallowed rather than thrown.
 */
package com.garmevex.sdklib.utils;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class AppUtils {

    /**
     * Creates an instance through the no-argument constructor, then for each name in methods looks
     * up the declared method with those parameter types and invokes it with the array stored under
     * the same name in params; calls run in the map's iteration order, and any failure abandons
     * the rest and returns null.
     */
    public static Object callMethodForNewClass(String classWithPkn, Map<String, Class<?>[]> methods, Map<String, Object[]> params){
        try {
            Class classObj = Class.forName(classWithPkn);
            Object objView = classObj.newInstance();
            for(Map.Entry<String, Class<?>[]> entry: methods.entrySet()){
                if(entry != null){
                    String key = entry.getKey();
                    Class<?>[] params_type = entry.getValue();
                    Method method = classObj.getDeclaredMethod(key, params_type);
                    // A name with no entry in params passes a null argument array, which only
                    // suits a method that takes no arguments.
                    method.invoke(objView, params.get(key));
                }
            }
            return objView;
        } catch (ClassNotFoundException | InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
            Log.i("Common", "[ZSDK]-reflect method exception " + e.getMessage());
        }
        return null;
    }

    /**
     * Invokes a public static method, inherited ones included, with a null receiver; the return
     * value is discarded and failures are only logged.
     */
    public static void callStaticMethod(String classWithPkn, String methodName, Class<?>[] params_type, Object... params){
        try {
            Class classObj = Class.forName(classWithPkn);
            Method method = classObj.getMethod(methodName, params_type);
            method.invoke(null, params);
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            Log.i("Common", "[ZSDK]-reflect method exception " + e.getMessage());
        }
    }
}
