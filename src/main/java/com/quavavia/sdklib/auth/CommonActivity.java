/*
 * Shows a web page in a full-screen WebView, either a general page (TYPE_CENTER) or a pay page
 * (TYPE_P). For TYPE_P the intent URL arrives Base64-encoded UTF-8 and is decoded first, a back
 * bar is added above the WebView, the back key is blocked, and closing reports a pay response
 * through SDKBridge's callback. The page's scripts can call close and reorder on the object
 * registered as android. Navigations to the listed app schemes are handed to other apps instead of
 * being loaded.
 */
package com.quavavia.sdklib.auth;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavavia.sdklib.open.SDKBridge;
import com.quavavia.sdklib.utils.DensityUtils;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.ResourceUtils;
import com.quavavia.sdklib.utils.ToastUtils;

import java.io.UnsupportedEncodingException;

@SuppressLint("SetJavaScriptEnabled")
public class CommonActivity extends BaseActivity {

    private final String logTag = "CommonActivity";
    private LinearLayout rootLayout;
    private String url;

    /**
     * INTENT_URL holds the address and INTENT_TYPE one of TYPE_P or TYPE_CENTER; a missing type
     * defaults to TYPE_CENTER.
     */
    public static final String INTENT_URL = "intent_url";
    public static final String INTENT_TYPE = "intent_type";
    public static final int TYPE_P = 1;
    public static final int TYPE_CENTER = 2;

    private int pageType = TYPE_CENTER;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundColor(Color.WHITE);
        setContentView(rootLayout);
        setFinishOnTouchOutside(false);
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra(INTENT_URL);
            pageType = intent.getIntExtra(INTENT_TYPE, TYPE_CENTER);
        }
        // An empty or missing URL ends the screen at once, after reporting a pay failure when the
        // type is TYPE_P.
        if (TextUtils.isEmpty(url)) {
            failAndFinish();
        } else {
            if (pageType == TYPE_P) {
                try {
                    // Pay URLs are Base64 with default flags and are decoded as UTF-8 into the
                    // address that is actually loaded.
                    url = new String(Base64.decode(url, Base64.DEFAULT), "UTF-8");
                    LLLog.e(logTag, "pay url:" + url);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    failAndFinish();
                }
            }
            LLLog.e(logTag, "CommonActivity url：" + url);
            initWebView();
        }

    }

    private void failAndFinish() {
        // Code 201 is sent only for pay pages, and only when a callback is registered.
        if(pageType == TYPE_P && SDKBridge.get().getLlsdkCallback() != null){
            SDKBridge.get().getLlsdkCallback().onPayFailure(201,"支付失败");
        }

        finish();
        overridePendingTransition(0, ResourceUtils.getStyleByName(this, "llsdk_view_hide"));
    }

    private void initWebView() {
        // The pay page gets a 48dp grey bar with a 36dp back icon; tapping it runs the same close
        // path as the page's JS close().
        if(pageType == TYPE_P){
            LinearLayout layout = new LinearLayout(this);
            layout.setBackgroundColor(Color.parseColor("#ffe8e8e8"));
            layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DensityUtils.dp2px(this,48)));
            ImageView iv = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(this,36), DensityUtils.dp2px(this,36));
            iv.setImageResource(ResourceUtils.getDrawableByName(this, "llsdk_ic_back2"));
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            layoutParams.leftMargin = DensityUtils.dp2px(this,8);
            layoutParams.topMargin = DensityUtils.dp2px(this,6);
            layoutParams.bottomMargin = DensityUtils.dp2px(this,6);
            iv.setLayoutParams(layoutParams);
            layout.addView(iv);
            rootLayout.addView(layout);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPayClose();
                }
            });
        }
        webView = new WebView(this);
        webView.setBackgroundColor(Color.WHITE);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        // These params fill the rest of the vertical root layout below the optional bar.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);

        rootLayout.addView(webView);

        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);
        // deal with font size according to devices
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        LLLog.e("TermsView", "densityDpi = " + densityDpi);
        if (densityDpi == DisplayMetrics.DENSITY_HIGH) { // DENSITY_HIGH
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {// DENSITY_MEDIUM
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == DisplayMetrics.DENSITY_LOW) {// DENSITY_LOW
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {// DENSITY_XHIGH
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_TV) {// DENSITY_TV
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        // This replaces the NARROW_COLUMNS algorithm set earlier, so SINGLE_COLUMN is the one in
        // effect.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDefaultTextEncodingName("UTF-8");// 设置默认为utf-8
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true); // 设置js可用
        settings.setGeolocationEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, HTTP subresources on an HTTPS page are blocked.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Exposes JsBridge to page scripts as window.android; only its @JavascriptInterface
        // methods can be called.
        webView.addJavascriptInterface(new JsBridge(), "android");

        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // These overrides only call the defaults, so titles, progress and alerts behave as in a
        // plain WebChromeClient.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        loadUrl();

    }

    private void loadUrl() {
        // Loads only a non-empty URL and installs the client that routes navigations through
        // handleUrlScheme.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    LLLog.e("webview load: target version 17");
                    // Returning false lets the WebView load the URL itself.
                    if (url == null) return false;
                    return handleUrlScheme(view, url);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                               SslError error) {
                    // Any certificate error cancels the load, so the page is not shown.
                    handler.cancel();
                }
            });
        }
    }

    private boolean handleUrlScheme(WebView webView, String url) {
        boolean result = true;
        try {
            if (url.startsWith("weixin://") ||
                    url.startsWith("alipays:") || url.startsWith("alipay")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (url.startsWith("weixin://")) {
                ToastUtils.showToast(this,"未检测到微信客户端");
            } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                ToastUtils.showToast(this, "未检测到支付宝户端");
            }
        }
        return result;
    }


    /**
     * Methods that page scripts call through the android object.
     */
    public class JsBridge {
        @JavascriptInterface
        public void close() {
            onPayClose();
        }

        @JavascriptInterface
        public void reorder() {
            // Works only on pay pages: it reopens AuthActivity at the pay page with the current
            // static order, then closes this screen.
            if (pageType == TYPE_P) {
                startActivity(new Intent(CommonActivity.this,AuthActivity.class).putExtra(AuthActivity.INTENT_START_PAGER, AuthActivity.VIEW_PAY).putExtra(AuthActivity.INTENT_PAY_ORDER,AuthActivity.mOrderReq));
                finishActivity();
            }
        }
    }


    private void onPayClose() {
        LLLog.e(logTag, "pay callback response close()");
        // On pay pages the caller gets a pay response, not a success or failure, and the shared
        // order is cleared so a later pay page does not reuse it.
        if (pageType == TYPE_P) {
            if (SDKBridge.get().getLlsdkCallback() != null) {
                SDKBridge.get().getLlsdkCallback().onPayResponse();
            }
            AuthActivity.mOrderReq = null;
        }

        finishActivity();
    }

    private void finishActivity() {
        finish();
        overridePendingTransition(0, ResourceUtils.getStyleByName(this, "llsdk_view_hide"));
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is blocked only on pay pages, which close through the bar icon or JS close(); other
        // pages use the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && pageType == TYPE_P) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

}
