/*
 * Wraps each request in a progress dialog for the stored context: onBefore shows it and onAfter
 * dismisses the dialog named dialog_progress. onError does nothing unless a subclass overrides it,
 * and subclasses must still supply onResponse.
 */
package com.quavavia.sdklib.common.api;

import android.content.Context;

import com.quavavia.sdklib.view.DialogManager;

public abstract class ReqCallbackAbs implements IReqCallback {
    private Context context;

    protected ReqCallbackAbs(Context context) {
        this.context = context;
    }

    @Override
    public void onError(boolean isResponse) {

    }

    @Override
    public void onBefore() {
        DialogManager.showProgress(context);
    }

    @Override
    public void onAfter() {
        DialogManager.exitDialog(context, "dialog_progress");
    }
}
