/*
 * Default listener that only logs: a grant message, or a denial message plus one line per denied
 * permission.
 */
package com.garmevex.sdklib.permission.base;

import com.garmevex.sdklib.utils.ZLog;

import java.util.List;

public class KPermissionActionAbs implements IPermissionAction<List<String>> {
    /**
     * The tag is the runtime class's simple name, so subclasses log under their own name.
     */
    private final String TAG = getClass().getSimpleName();

    @Override
    public void onGranted(List<String> data) {
        ZLog.e(TAG, "permission onGranted");
    }

    @Override
    public void onDenied(List<String> data) {
        ZLog.e(TAG, "permission denied");
        if (data != null) {
            for (String permission : data) {
                ZLog.e(TAG, "permission denied: " + permission + "-");
            }
        }
    }

    @Override
    public void onFinished(boolean success, List<String> data) {
        //鉴权执行完毕

    }
}
