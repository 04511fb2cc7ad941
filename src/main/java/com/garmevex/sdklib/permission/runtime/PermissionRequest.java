/*
 * One runtime permission request. start() always answers: when everything is granted already
 * (or the API level is below 23) onGranted gets the whole list; otherwise the missing permissions
 * are asked through PermissionActivity, first passing the rationale hook when the platform wants
 * an explanation, and the result goes to onGranted (all granted) or onDenied (the denied ones).
 */
package com.garmevex.sdklib.permission.runtime;

import android.content.pm.PackageManager;

import com.garmevex.sdklib.permission.Action;
import com.garmevex.sdklib.permission.AndPermission;
import com.garmevex.sdklib.permission.Rationale;
import com.garmevex.sdklib.permission.RequestExecutor;
import com.garmevex.sdklib.permission.source.Source;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequest implements RequestExecutor {

    private Source mSource;
    private List<String> mPermissions;

    private Rationale<List<String>> mRationale;
    private Action<List<String>> mGranted;
    private Action<List<String>> mDenied;

    /**
     * Permissions still missing when start() ran; these are the ones asked for.
     */
    private List<String> mDeniedPermissions;

    PermissionRequest(Source source, List<String> permissions) {
        this.mSource = source;
        this.mPermissions = permissions;
    }

    /**
     * <p>Hook shown before asking when the platform says an explanation is due.</p>
     */
    public PermissionRequest rationale(Rationale<List<String>> rationale) {
        this.mRationale = rationale;
        return this;
    }

    /**
     * <p>Called with all requested permissions when every one is granted.</p>
     */
    public PermissionRequest onGranted(Action<List<String>> granted) {
        this.mGranted = granted;
        return this;
    }

    /**
     * <p>Called with the denied permissions when any is denied.</p>
     */
    public PermissionRequest onDenied(Action<List<String>> denied) {
        this.mDenied = denied;
        return this;
    }

    /**
     * <p>Check, ask if needed, and report.</p>
     */
    public void start() {
        mDeniedPermissions = new ArrayList<>();
        for (String permission : mPermissions) {
            if (!AndPermission.hasPermissions(mSource.getContext(), permission)) {
                mDeniedPermissions.add(permission);
            }
        }
        if (mDeniedPermissions.isEmpty()) {
            dispatch(mDeniedPermissions);
            return;
        }

        List<String> rationaleList = new ArrayList<>();
        for (String permission : mDeniedPermissions) {
            if (mSource.isShowRationalePermission(permission)) {
                rationaleList.add(permission);
            }
        }
        if (mRationale != null && !rationaleList.isEmpty()) {
            // The hook resumes with execute() or gives up with cancel().
            mRationale.showRationale(mSource.getContext(), rationaleList, this);
        } else {
            execute();
        }
    }

    /**
     * <p>Ask the platform for the missing permissions.</p>
     */
    @Override
    public void execute() {
        PermissionActivity.request(mSource, mDeniedPermissions.toArray(new String[0]), new PermissionActivity.Callback() {
            @Override
            public void onResult(String[] permissions, int[] grantResults) {
                List<String> denied = new ArrayList<>();
                for (String permission : mDeniedPermissions) {
                    boolean granted = false;
                    for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                        if (permission.equals(permissions[i])) {
                            granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                        }
                    }
                    if (!granted) {
                        denied.add(permission);
                    }
                }
                dispatch(denied);
            }
        });
    }

    /**
     * <p>Give up without asking: the missing permissions count as denied.</p>
     */
    @Override
    public void cancel() {
        dispatch(mDeniedPermissions);
    }

    private void dispatch(List<String> denied) {
        if (denied.isEmpty()) {
            if (mGranted != null) {
                mGranted.onAction(mPermissions);
            }
        } else {
            if (mDenied != null) {
                mDenied.onAction(denied);
            }
        }
    }

}
