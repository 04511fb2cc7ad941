/*
 * Adapts a runtime PermissionRequest to the callback style of IKPermissionRequest. A caller may
 * first set a refused listener, then calls execute, which attaches rationale, granted and denied
 * hooks to the wrapped request and starts it. A grant is reported as onGranted then
 * onFinished(true), and a denial as onDenied then onFinished(false).
 */
package com.garmevex.sdklib.permission.base;

import android.content.Context;

import com.garmevex.sdklib.permission.Action;
import com.garmevex.sdklib.permission.Rationale;
import com.garmevex.sdklib.permission.RequestExecutor;
import com.garmevex.sdklib.permission.runtime.PermissionRequest;
import com.garmevex.sdklib.utils.StringUtils;

import java.util.List;

public class KPermissionRequest implements IKPermissionRequest {


    private IRefusedListener<List<String>> refusedListener;

    private PermissionRequest request;
    private IPermissionAction<List<String>> mListener;

    public KPermissionRequest(PermissionRequest request) {
        this.request = request;
    }

    /**
     * Must be called before execute to take effect, because execute installs the default only when
     * none is set.
     */
    @Override
    public IKPermissionRequest refused(IRefusedListener<List<String>> refusedListener) {
        this.refusedListener = refusedListener;
        return this;
    }

    @Override
    public void execute(final IPermissionAction<List<String>> listener) {
        mListener = listener;
        // Without a custom listener, the default below simply resumes the request.
        if (refusedListener == null) {

            refusedListener = new DefaultRefusedListener();

        }
        // With a null request nothing starts, and the listener is never called.
        if (request != null) {
            request.rationale(new Rationale<List<String>>() {
                @Override
                public void showRationale(Context context, List<String> data, RequestExecutor executor) {
                    // Reads the field when the rationale fires, not when the hook was attached.
                    refusedListener.refused(context, data, executor);
                }
            }).onGranted(new Action<List<String>>() {
                @Override
                public void onAction(List<String> data) {
                    if (listener != null) {
                        listener.onGranted(data);
                        listener.onFinished(true, data);
                    }
                }
            }).onDenied(new Action<List<String>>() {
                @Override
                public void onAction(List<String> data) {
                    if (listener != null) {
                        listener.onDenied(data);
                        listener.onFinished(false, data);
                    }
                }
            }).start();
        }
    }

    public class DefaultRefusedListener implements IRefusedListener<List<String>> {

        @Override
        public void refused(Context context, List<String> data, RequestExecutor executor) {
            if (data != null) {
                for (String p : data) {
                    //权限名称
                    if (StringUtils.isEmpty(p)) {
                    }
                }
            }

            // Resumes through the executor; any exception is printed and swallowed, so the
            // rationale callback never throws.
            try {
                executor.execute();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

}
