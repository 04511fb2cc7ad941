/*
 * Static facade that picks an options class by the argument type and forwards permission checks to
 * AndPermission.
 */
package com.garmevex.sdklib.permission.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.garmevex.sdklib.permission.AndPermission;

public class KPermission {





    public static KPermissionOptions with(Context context){
        return new KOptionsContext(context);
    }

    /**
     * The unqualified Fragment here is the support type from the import; the compiler picks this
     * overload or the platform one by the static type passed in.
     */
    public static KPermissionOptions with(Fragment fragment){
        return new KOptionsSupportFragment(fragment);
    }

    public static KPermissionOptions with(android.app.Fragment fragment){
        return new KOptionsFragment(fragment);
    }



    public static boolean hasPermissions(Context context, String... permissions){
        return AndPermission.hasPermissions(context, permissions);
    }

    /**
     * The Fragment overloads check a single permission; the Context overload takes any number.
     */
    public static boolean hasPermissions(android.app.Fragment mActivityFragment , String permission) {
        return AndPermission.hasPermissions(mActivityFragment, permission);
    }

    public static boolean hasPermissions(Fragment mActivityFragment, String permission) {
        return AndPermission.hasPermissions(mActivityFragment, permission);
    }
}
