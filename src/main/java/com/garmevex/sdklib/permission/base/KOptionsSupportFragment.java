/*
 * Same wrapping for a support-library Fragment; the import decides which Fragment type the field
 * and constructor accept, and each call builds a new request.
 */
package com.garmevex.sdklib.permission.base;

import android.support.v4.app.Fragment;

import com.garmevex.sdklib.permission.AndPermission;

public class KOptionsSupportFragment extends KPermissionOptions {


    private Fragment fragment;

    public KOptionsSupportFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public IKPermissionRequest permission(String... permissions) {
        return new KPermissionRequest(AndPermission.with(fragment).runtime().permission(permissions));
    }
}
