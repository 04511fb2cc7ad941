/*
 * Shows the user service terms in a WebView added in code below the inflated layout, with a close
 * button that reports code 3 under "view_terms". createView builds the layout and creates the
 * WebView; loadData then configures it and loads the terms URL from ApiEndpoints, so createView
 * has to run first. Once the page has loaded it cannot navigate elsewhere, and a page with a
 * certificate error is not shown.
 */
package com.garmevex.sdklib.auth;

import android.annotation.TargetApi;
import android.app.Activity;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garmevex.sdklib.common.api.ApiEndpoints;
import com.garmevex.sdklib.utils.DensityUtils;
import com.garmevex.sdklib.utils.ResourceUtils;
import com.garmevex.sdklib.utils.ZLog;
import com.garmevex.sdklib.view.BaseDialogView;
import com.garmevex.sdklib.view.ResponseCallback;

/**
 * 用户服务条款界面
 */
public class TermsView extends BaseDialogView<UserInfo> {

    /**
     * Created in createView and configured in loadData.
     */
    private WebView webView;//显示用户服务条款

    private LinearLayout rootLayout;

    public TermsView(Activity activity, ResponseCallback<UserInfo> callback) {
        super(activity, callback);
    }

    @Override
    protected View createView() {
        rootLayout = (LinearLayout) View.inflate(getActivity(), ResourceUtils.getLayoutByName(getActivity(), "zsdk_terms_view"), null);
        webView = new WebView(getActivity());
        // Colour 0 is fully transparent, so the dialog background shows through.
        webView.setBackgroundColor(0); // 背景色
        webView.setVerticalScrollBarEnabled(false); // 垂直不显示
        webView.setHorizontalScrollBarEnabled(false); // 水平不显示

        // Fills the remaining space with 15dp margins left, right and bottom and none on top,
        // appended as the last child of the inflated root.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int margin = DensityUtils.dp2px(getActivity(), 15f);
        layoutParams.setMargins(margin, 0, margin, margin);
        webView.setLayoutParams(layoutParams);
        rootLayout.addView(webView);
        return rootLayout;
    }

    @Override
    protected void loadData() {
        ImageView close = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "zsdk_close_iv"));
        close.setOnClickListener(this);
        WebSettings webConfig = webView.getSettings();
        webConfig.setAllowFileAccess(true);
        // Replaced by SINGLE_COLUMN further down, which is the value that stays in effect.
        webConfig.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webConfig.setSupportZoom(false);
        webConfig.setBuiltInZoomControls(false);
        webConfig.setUseWideViewPort(true);
        webConfig.setSupportMultipleWindows(false);
        webConfig.setLoadWithOverviewMode(true);
        DisplayMetrics dMetrics = getActivity().getResources().getDisplayMetrics();
        int densityDpi = dMetrics.densityDpi;
        ZLog.e("TermsView", "densityDpi = " + densityDpi);
        // Default zoom by screen density: 120 dpi gets CLOSE, 160 dpi and any unlisted density get
        // MEDIUM, and 213, 240 and 320 dpi get FAR.
        if (densityDpi == 240) {
            webConfig.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == 160) {
            webConfig.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == 120) {
            webConfig.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == 320) {
            webConfig.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == 213) {
            webConfig.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webConfig.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        webConfig.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webConfig.setDomStorageEnabled(true);
        // JavaScript, DOM storage and geolocation are all enabled for the terms page.
        webConfig.setJavaScriptEnabled(true);
        webConfig.setGeolocationEnabled(true);

        // Each override only calls super, so the page gets the default chrome client behaviour.
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        loadTermsUrl();
    }

    /**
     * 加载用户服务条款URL
     */
    private void loadTermsUrl() {
        String authUrl = ApiEndpoints.getInstance().authUrl();
        // With an empty URL nothing loads and no WebViewClient is installed, leaving the area
        // blank.
        if (!TextUtils.isEmpty(authUrl)) {
            webView.loadUrl(authUrl);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true from both overloads cancels every navigation the page starts,
                    // so links inside the terms do nothing; the first overload serves older
                    // devices and the second API 21 and up.
                    return true;
                }

                @TargetApi(21)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return true;
                }

                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling refuses the load on any certificate error instead of proceeding.
                    handler.cancel();
                }
            });
        }
    }

    @Override
    protected void onClose() {
        if (callback != null) {
            callback.onError("view_terms", 3);
        }
    }
}
