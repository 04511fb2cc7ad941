/*
 * Same wrapping as the context variant, but for a platform android.app.Fragment, so AndPermission
 * receives the fragment itself.
 */
package com.garmevex.sdklib.permission.base;

import android.app.Fragment;

import com.garmevex.sdklib.permission.AndPermission;

public class KOptionsFragment extends KPermissionOptions {


    private Fragment fragment;

    public KOptionsFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public IKPermissionRequest permission(String... permissions) {
        return new KPermissionRequest(AndPermission.with(fragment).runtime().permission(permissions));
    }
}
