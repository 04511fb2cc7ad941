/*
 * Base request callback bound to an Activity: onBefore shows the progress dialog and onAfter
 * closes the one named dialog_progress. onError does nothing unless a subclass overrides it.
 */
package com.garmevex.sdklib.common.api;

import android.app.Activity;

import com.garmevex.sdklib.view.DialogManager;

public abstract class ReqCallbackAbs implements IReqCallback {
    protected final String TAG = this.getClass().getSimpleName();

    protected Activity mContext;

    protected ReqCallbackAbs(Activity context) {
        mContext = context;
    }

    @Override
    public void onBefore() {
        DialogManager.showProgress(mContext);
    }

    @Override
    public void onAfter() {
        DialogManager.exitDialog(mContext, "dialog_progress");
    }

    @Override
    public void onError(boolean isDialog) {

    }
}
