/*
 * Static entry of the permission package: wraps a Context or a Fragment in a Source and hands out
 * Options for it, and checks whether permissions are already granted.
 */
package com.garmevex.sdklib.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.garmevex.sdklib.permission.source.ContextSource;
import com.garmevex.sdklib.permission.source.FragmentSource;
import com.garmevex.sdklib.permission.source.SupportFragmentSource;

public class AndPermission {

    /**
     * <p>Request with a context, usually an Activity.</p>
     *
     * @param context {@link Context}.
     * @return {@link Options}.
     */
    public static Options with(Context context) {
        return new Options(new ContextSource(context));
    }

    /**
     * <p>Request with a platform fragment.</p>
     */
    public static Options with(android.app.Fragment fragment) {
        return new Options(new FragmentSource(fragment));
    }

    /**
     * <p>Request with a support-library fragment.</p>
     */
    public static Options with(android.support.v4.app.Fragment fragment) {
        return new Options(new SupportFragmentSource(fragment));
    }

    /**
     * <p>Whether every permission is granted. Below API 23 permissions are granted at install.</p>
     *
     * @param context     {@link Context}.
     * @param permissions one or more permissions.
     * @return true when none is missing.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * <p>Same check against the activity the fragment is attached to.</p>
     */
    public static boolean hasPermissions(android.app.Fragment fragment, String... permissions) {
        return hasPermissions(fragment.getActivity(), permissions);
    }

    public static boolean hasPermissions(android.support.v4.app.Fragment fragment, String... permissions) {
        return hasPermissions(fragment.getActivity(), permissions);
    }

}
