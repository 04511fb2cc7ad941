/*
 * Serves as a base for web pages hosted in an activity. attach builds a white, full-screen
 * vertical layout around the subclass's createView result and makes it the activity's content.
 * Once webView and url are set, initWebView configures the settings, registers the
 * createJsInterface object as "android", loads url, and installs a WebViewClient that sends WeChat
 * and Alipay scheme links to other apps through ACTION_VIEW. The lifecycle callbacks are empty and
 * handleBack returns false. closePage finishes the activity with an exit animation.
 */
package com.garmevex.sdklib.auth.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.garmevex.sdklib.utils.ResourceUtils;
import com.garmevex.sdklib.utils.ToastUtils;
import com.garmevex.sdklib.utils.ZLog;

public abstract class BaseWebPage implements PageLifecycle {
    /**
     * Holds the runtime subclass's simple name, not the name of this base class.
     */
    protected final String tag = getClass().getSimpleName();
    /**
     * Null until attach runs; getIntent, setupWebView, handleUrl and closePage all need attach to
     * have happened first.
     */
    Activity context;
    LinearLayout contentLayout;
    View contentView;
    WebView webView;
    WebSettings webSettings;
    /**
     * Must be set, together with webView, before initWebView, or nothing loads.
     */
    String url;

    @Override
    public void attach(Activity activity) {
        this.context = activity;
        createLayout();
        this.context.setContentView(contentLayout);
        // Stops the activity from finishing when the user touches outside its window.
        this.context.setFinishOnTouchOutside(false);
    }

    protected void createLayout() {
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // Uses FrameLayout params to fill the whole width and height.
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        contentLayout.setBackgroundColor(Color.WHITE);
        contentView = createView();
        contentLayout.addView(contentView);
    }

    /**
     * Called once, from createLayout during attach; the view it returns becomes the only child of
     * contentLayout.
     */
    protected abstract View createView();


    @SuppressLint("JavascriptInterface")
    protected void setupWebView() {
        // Also stores the settings in the webSettings field so subclasses can adjust them later.
        WebSettings ws = webSettings = webView.getSettings();
        // File access is allowed for the WebView itself. From API 16 on, pages loaded from file
        // URLs may not read other file URLs or other origins.
        ws.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ws.setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ws.setAllowUniversalAccessFromFileURLs(false);
        }
        // This is replaced by the SINGLE_COLUMN call further down, which is the one in effect.
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setSupportZoom(false);
        ws.setBuiltInZoomControls(false);
        ws.setUseWideViewPort(true);
        ws.setSupportMultipleWindows(false);
        ws.setLoadWithOverviewMode(true);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int densityDPI = dm.densityDpi;

        ZLog.e("CommonActivity", "densityDpi = " + densityDPI);

        // Maps exact densities to a default zoom: 240 gives FAR, 160 gives MEDIUM, 120 gives
        // CLOSE, and XHIGH (320) and TV (213) give FAR. Any other value, such as 480, gives
        // MEDIUM.
        if (densityDPI == 240) {
            ws.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDPI == 160) {
            ws.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDPI == 120) {
            ws.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDPI == DisplayMetrics.DENSITY_XHIGH) {
            ws.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDPI == DisplayMetrics.DENSITY_TV) {
            ws.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            ws.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setDefaultTextEncodingName("UTF-8");

        ws.setDatabaseEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setJavaScriptEnabled(true);
        ws.setGeolocationEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, HTTP subresources may load on HTTPS pages in compatibility mode.
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        ws.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // Exposes whatever createJsInterface returns to page scripts under the name "android".
        webView.addJavascriptInterface(createJsInterface(), "android");
        webView.setWebChromeClient(new WebChromeClient() {

            // Each of these overrides only calls super, so the behavior matches the default
            // WebChromeClient.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

        });
    }

    /**
     * Returns null by default; subclasses override it to provide the object that scripts reach as
     * "android".
     */
    protected Object createJsInterface() {
        return null;
    }

    private void loadPage() {
        // With a null or empty url nothing is loaded and no WebViewClient is installed.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
            // The client is set right after loadUrl is called, on the same thread.
            webView.setWebViewClient(new WebViewClient() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                    ZLog.e("webview load: target version 21");
                    if (request == null) {
                        return false;
                    }
                    Uri uri = request.getUrl();
                    if (uri == null) {
                        return false;
                    }
                    String url = uri.toString();
                    ZLog.e("webview load: target version 21 " + url);
                    return handleUrl(webView, url);
                }

                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                    ZLog.e("webview load: target version 17" + s);
                    if (s == null) {
                        return false;
                    }
                    return handleUrl(webView, s);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any SSL error cancels the load, with no prompt to the user.
                    handler.cancel();
                }

                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    if (error != null) {
                        ZLog.e("webview load: target version onReceivedError " + error.getDescription() + " " + error.getErrorCode());
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    ZLog.e("webview load: target version onReceivedError2 " + description + " " + errorCode + " " +failingUrl);
                }

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    if (errorResponse != null) {
                        ZLog.e("webview load: target version onReceivedHttpError " + errorResponse.getStatusCode() + errorResponse.getReasonPhrase() + " ");
                    }
                }
            });
        }
    }

    private boolean handleUrl(WebView webView, String url) {
        try {
            if (url.startsWith("weixin://") || url.startsWith("alipays:") || url.startsWith("alipay")) {  //如果是微信或支付宝app支付
                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(in);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (url.startsWith("weixin://")) {
                ToastUtils.showToast(context, "未检测到微信客户端");
            } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                ToastUtils.showToast(context, "未检测到支付宝户端");
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean handleBack() {
        return false;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRestart() {

    }

    /**
     * Does nothing when webView is null. Settings and the JS interface are applied before loadPage
     * so that they already affect the first load.
     */
    void initWebView(){
        if (webView != null) {
            setupWebView();
            loadPage();
        }
    }


    public Intent getIntent() {
        // Delegates to the hosting activity, so attach must have run first.
        return context.getIntent();
    }

    protected void closePage() {
        // Finishes the activity, then plays no enter animation and the "zsdk_view_hide" style,
        // found by name, as the exit animation.
        this.context.finish();
        this.context.overridePendingTransition(0, ResourceUtils.getStyleByName(context, "zsdk_view_hide"));
    }
}
