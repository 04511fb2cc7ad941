/*
 * Wraps a Context as a Source so that activity launches and permission-rationale queries work
 * whether the context is an Activity or not. Each method branches on whether the held context is
 * an Activity. Activity contexts use their own methods. Any other context falls back to adding a
 * new-task flag, or to asking its package manager through reflection.
 */
package com.garmevex.sdklib.permission.source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

public class ContextSource extends Source {

    private Context mContext;

    public ContextSource(Context context){
        this.mContext = context;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void startActivity(Intent intent) {
        // A non-activity context needs a new task to start an activity.
        if(mContext instanceof Activity){
            mContext.startActivity(intent);
        }else{
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Without an Activity there is no result callback, so the request code is dropped and the
        // launch becomes a plain new-task start; the caller then never receives a result.
        if (mContext instanceof Activity) {
            ((Activity) mContext).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    @Override
    public boolean isShowRationalePermission(String permission) {
        // Runtime permissions only exist from API 23, so on earlier versions a rationale is never
        // reported.
        if (Build.VERSION.SDK_INT < 23){
            return false;
        }

        if(mContext instanceof Activity){
            return ((Activity)mContext).shouldShowRequestPermissionRationale(permission);
        }else{
            PackageManager pm = mContext.getPackageManager();
            Class pmCla = pm.getClass();
            try {
                // getMethod only finds public methods on the runtime package manager class; if
                // none exists or the call throws, the catch reports false.
                Method method = pmCla.getMethod("shouldShowRequestPermissionRationale", String.class);
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                return (boolean) method.invoke(pm, permission);
            } catch (Exception e) {
                return false;
            }
        }
    }
}
