/*
 * Context-backed options: each permission call wraps a new AndPermission runtime request for the
 * stored context in a fresh KPermissionRequest.
 */
package com.garmevex.sdklib.permission.base;

import android.content.Context;

import com.garmevex.sdklib.permission.AndPermission;

public class KOptionsContext extends KPermissionOptions {


    private Context context;

    public KOptionsContext(Context context) {
        this.context = context;
    }

    @Override
    public IKPermissionRequest permission(String... permissions) {
        return new KPermissionRequest(AndPermission.with(context).runtime().permission(permissions));
    }

}
