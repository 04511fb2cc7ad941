/*
 * Started service whose start intents carry boolean extras that trigger a crash upload, a floating
 * view data request, or both in that order. It cannot be bound, since onBind returns null.
 */
package com.quavavia.sdklib.open;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.quavavia.sdklib.crash.CrashUploader;
import com.quavavia.sdklib.view.FloatingViewManager;

public class LLService extends Service
{
    public static final String INTENT_UPLOAD_EXC = "intent_upload_exc";
    public static final String INTENT_REQ_FLOATING_VIEW_DATA = "intent_req_floating_view_data";

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        boolean uploadCrash;
        boolean reqIcon;

        // A sticky service may be restarted with a null intent, in which case neither task runs.
        if (intent != null)
        {
            uploadCrash = intent.getBooleanExtra(INTENT_UPLOAD_EXC, false);

            reqIcon = intent.getBooleanExtra(INTENT_REQ_FLOATING_VIEW_DATA, false);

            if (uploadCrash)
            {
                new CrashUploader().upload();
            }

            if (reqIcon)
            {
                FloatingViewManager.get().requestData();
            }
        }

        // START_STICKY asks the system to recreate the service after its process is killed.
        return Service.START_STICKY;
    }
}
