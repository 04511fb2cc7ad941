/*
 * A background service driven by an integer type extra on each start intent: crash upload,
 * floating-button image loading, or an APK download. onCreate registers a receiver for two result
 * broadcast actions and onDestroy unregisters it, so the receiver lives as long as the service.
 * Every start returns START_STICKY, so the system may restart the service after killing it and
 * pass a null intent, which this code skips.
 */
package com.garmevex.sdklib.open;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.garmevex.sdklib.auth.ZSDKReceiver;
import com.garmevex.sdklib.common.app.DownloadManager;
import com.garmevex.sdklib.common.app.DownloadTask;
import com.garmevex.sdklib.crash.CrashUploader;
import com.garmevex.sdklib.view.FloatingImageLoader;

public class ZSDKService extends Service {
    /**
     * Extra keys read by onStartCommand; the apk id key is not read here.
     */
    public static final String INTENT_SERVICE_TYPE = "intent_service_type";
    public static final String INTENT_DOWNLOAD_APK_URL = "intent_download_apk_url";
    public static final String INTENT_DOWNLOAD_APK_NAME = "intent_download_apk_name";
    public static final String INTENT_DOWNLOAD_APK_ID = "intent_download_apk_id";

    /**
     * Values for INTENT_SERVICE_TYPE. A missing extra reads as 0 and matches no case, so nothing
     * runs.
     */
    public static final int SERVICE_TYPE_UPLOAD_EX = 0x001;
    public static final int SERVICE_TYPE_FLOATING_LOAD = 0x002;
    public static final int SERVICE_TYPE_DOWNLOAD_APK = 0x003;

    private ZSDKReceiver mZSDKReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        mZSDKReceiver = new ZSDKReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.garmevex.android.paysdk.plugin.ACTION_P_RESULT");
        intentFilter.addAction("com.garmevex.android.download.apk.ACTION_RESULT");
        registerReceiver(mZSDKReceiver, intentFilter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding returns no interface.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int intValue = intent.getIntExtra(INTENT_SERVICE_TYPE, 0);
            switch (intValue) {
                case SERVICE_TYPE_UPLOAD_EX: {
                    // A new uploader is created and started on every upload request.
                    CrashUploader uploader = new CrashUploader(this);
                    uploader.start();
                }
                break;
                case SERVICE_TYPE_FLOATING_LOAD: {
                    FloatingImageLoader.getInstance().loadButtons();
                }
                break;
                case SERVICE_TYPE_DOWNLOAD_APK: {
                    String url = intent.getStringExtra(INTENT_DOWNLOAD_APK_URL);
                    // A repeat request for a URL that is already downloading is ignored, and the
                    // service keeps running.
                    if (DownloadManager.getInstance().isDownloading(url)) {
                        return START_STICKY;
                    }
                    DownloadTask task = new DownloadTask(this);
                    DownloadManager.getInstance().addTask(url, task);
                    // The file name extra is passed through unchecked and may be null.
                    task.download(url, intent.getStringExtra(INTENT_DOWNLOAD_APK_NAME));
                }
                break;
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mZSDKReceiver != null) {
            unregisterReceiver(mZSDKReceiver);
        }
    }

}
