/*
 * Shows a full-screen WebView download page and connects it to the SDK download service in both
 * directions. Script calls arrive on DownloadJsBridge, which starts, pauses or installs APK
 * downloads through DownloadManager and can close the page or log the user out. Result broadcasts
 * come back through DownloadReceiver to onDownloadResult, which looks up the task and pushes its
 * progress into the page's download.progress script function. The receiver exists only between
 * initialize and onDestroy, so those two calls must be paired.
 */
package com.garmevex.sdklib.auth.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.garmevex.sdklib.common.app.DownloadManager;
import com.garmevex.sdklib.common.app.DownloadTask;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.utils.DialogUtils;
import com.garmevex.sdklib.utils.NetworkUtils;
import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.ZLog;

public class DownloadWebPage extends BaseWebPage {
    /**
     * Created and registered in initialize and unregistered in onDestroy; it stays null if
     * initialize never ran, which the null check in onDestroy allows for.
     */
    private DownloadReceiver receiver;

    @Override
    protected View createView() {
        webView = new WebView(context);
        webView.setBackgroundColor(Color.WHITE);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(lp);
        return webView;
    }

    @Override
    public void initialize() {
        // The filter holds a single action, and DownloadReceiver routes only that action, so any
        // other broadcast sent here is ignored.
        receiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.garmevex.android.download.apk.ACTION_RESULT");
        context.registerReceiver(receiver, filter);

        // The page URL comes only from the "intent_url" extra; with no intent, url keeps whatever
        // value it already had before initWebView loads the page.
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("intent_url");
        }
        initWebView();
    }

    @Override
    public boolean handleBack() {
        // The back key is always consumed here and handed to the page's own download.goBack
        // script, so the page itself decides whether to navigate or close.
        webView.loadUrl("javascript:download.goBack()");
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters only if initialize created the receiver; unregistering a receiver that was
        // never registered would throw.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    @Override
    protected Object createJsInterface() {
        return new DownloadJsBridge();
    }

    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // A null or empty action returns before logging, so only named actions reach the
                // switch.
                if (StringUtils.isEmpty(action)) return;
                ZLog.e("download-onReceiver action:" + action);
                switch (action) {
                    case "com.garmevex.android.download.apk.ACTION_RESULT":
                        onDownloadResult(context, intent);
                        break;
                }
            }
        }
    }

    private void onDownloadResult(Context context, Intent intent) {
        if (intent == null) return;

        // The download URL is the lookup key into DownloadManager; results for unknown URLs or for
        // tasks whose getIsApk() is not 1 are dropped.
        String url = intent.getStringExtra("intent_download_apk_url");
        DownloadTask task = DownloadManager.getInstance().getTask(url);
        if (task == null || task.getIsApk() != 1) return;
        // Maps the broadcast state to the page's state code: 1 sends 2, 4 sends 3, 6 sends 1. A
        // missing extra reads as 0, and 0 or any other value sends nothing.
        switch (intent.getIntExtra("intent_download_apk_state", 0)) {
            case 1:
                sendProgress(url, task, 2);
                break;
            case 4:
                sendProgress(url, task, 3);
                break;
            case 6:
                sendProgress(url, task, 1);
                break;
            default:
                break;
        }
    }

    private void sendProgress(String url, DownloadTask task, int state) {
        if (webView != null) {
            int current = 0;
            int total = 0;
            String fileName = "";
            // With a null task the page still gets a call, using 0 for both counts and an empty
            // file name.
            if (task != null) {
                current = task.getCurrent();
                total = task.getTotal();
                fileName = task.getFileBaseName();
            }

            ZLog.e(tag, "download progress " + current + " " + total + " " + fileName + " " + url + " " + state);
            // Every value, numbers included, is passed as a quoted string; for example current
            // 512, total 2048 and state 2 produce
            // download.progress("<url>","<name>","512","2048","2").
            webView.loadUrl("javascript:download.progress(\""
                    + url + "\",\""
                    + fileName + "\",\""
                    + current + "\",\""
                    + total + "\",\""
                    + state
                    + "\")");
        }
    }

    public class DownloadJsBridge {
        @JavascriptInterface
        public void close() {
            // Methods marked with JavascriptInterface are called on a WebView background thread,
            // so each bridge method that touches views or dialogs posts its work to the UI thread.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closePage();
                }
            });
        }

        @JavascriptInterface
        public void download(final String url, final String fileName) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On a mobile data connection the download waits for the user to confirm a
                    // dialog about data usage; on any other network it starts at once.
                    if (NetworkUtils.isMobile(context)) {
                        DialogUtils.showSimple(context, "继续下载", "取消下载", "当前处于移动数据网络，下载需要消耗流量", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only a click reported with which equal to 2 starts the download;
                                // any other button just dismisses the dialog.
                                if (which == 2) {
                                    // The page sends a base name, and ".apk" is appended, so
                                    // "game" is stored as "game.apk"; installApk in startApk
                                    // appends the same suffix so both calls name the same file.
                                    DownloadManager.getInstance().startDownloadService(context, url, fileName + ".apk");
                                }
                            }
                        });
                    } else {
                        DownloadManager.getInstance().startDownloadService(context, url, fileName + ".apk");
                    }
                }
            });
        }

        @JavascriptInterface
        public void downloadPause(final String url) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DownloadManager.getInstance().pauseTask(url);
                }
            });
        }

        @JavascriptInterface
        public void startApk(final String url, final String fileName, final String packageName) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DownloadManager.getInstance().installApk(context, url, fileName + ".apk", packageName);
                }
            });
        }

        @JavascriptInterface
        public void keyback() {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows a confirm dialog asking whether to leave the personal center; the page
                    // closes only when the click reports which equal to 2.
                    DialogUtils.showSimple(context, "确认", "取消", "退出个人中心？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 2) {
                                closePage();
                            }
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void logout() {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Login state and user info are cleared before onLogout is called, so the host
                    // callback already sees a logged-out session.
                    SDKBridge.get().getAccess().setLogged(false);
                    SDKBridge.get().getAccess().setUserInfo(null);
                    SDKBridge.get().getZsdkCallback().onLogout();
                    closePage();
                }
            });
        }

        @JavascriptInterface
        public String sdkVersion() {
            // Returns a fixed string straight to the script with no thread switch, since it
            // touches no views.
            return "4.0.3";
        }
    }

}
