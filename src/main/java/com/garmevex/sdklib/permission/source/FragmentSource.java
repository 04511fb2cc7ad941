/*
 * Source backed by a platform android.app.Fragment: the context is the fragment's activity and
 * activities are started through the fragment.
 */
package com.garmevex.sdklib.permission.source;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class FragmentSource extends Source {

    private Fragment mFragment;

    public FragmentSource(Fragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public Context getContext() {
        // getActivity returns null while the fragment is not attached, so callers get a null
        // context then.
        return mFragment.getActivity();
    }

    @Override
    public void startActivity(Intent intent) {
        mFragment.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Goes through the fragment, so the result comes back to the fragment's onActivityResult
        // and not to the activity's.
        mFragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean isShowRationalePermission(String permission) {
        // Below API 23 no runtime request exists, so no rationale is due and the fragment method,
        // added in API 23, is never called.
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        return mFragment.shouldShowRequestPermissionRationale(permission);
    }
}
