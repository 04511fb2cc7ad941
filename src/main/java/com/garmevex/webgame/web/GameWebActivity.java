/*
 * Supplies the WebView for BaseActivity. initView adds a full-size black WebView to the root
 * layout. initWebSetting turns on JavaScript and storage, registers BaseJsInterface under the name
 * "android", and sends navigation and resource requests through the cache interceptor. External
 * payment schemes are passed to filterUrl. loadUrl opens the game URL through the interceptor, and
 * webLoad runs the SDK's javascript: callbacks.
 */
package com.garmevex.webgame.web;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.ZLog;
import com.garmevex.webgame.BaseActivity;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class GameWebActivity extends BaseActivity {

  private WebView mWebView;

  protected void initView() {
    mWebView = new WebView(this);
    mWebView.setBackgroundColor(Color.BLACK);
    mWebView.setVerticalScrollBarEnabled(false);
    mWebView.setHorizontalScrollBarEnabled(false);
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    mWebView.setLayoutParams(layoutParams);
    mRootView.addView(mWebView);
  }


  protected void initWebSetting() {
    WebSettings mWebSettings = mWebView.getSettings();
    // This setting is overwritten further down by SINGLE_COLUMN, which is the value that takes
    // effect.
    mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    mWebSettings.setSupportZoom(false);
    mWebSettings.setBuiltInZoomControls(false);
    mWebSettings.setUseWideViewPort(true);
    mWebSettings.setSupportMultipleWindows(false);
    mWebSettings.setLoadWithOverviewMode(true);
    int screenDensity = getResources().getDisplayMetrics().densityDpi;
    WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
    // Maps screen density to a default zoom: low is CLOSE, high, xhigh and TV are FAR, and medium
    // or any unlisted density is MEDIUM. For example, 320 dpi gives FAR, but 480 dpi is not listed
    // and gives MEDIUM.
    switch (screenDensity) {
      case DisplayMetrics.DENSITY_LOW:
        zoomDensity = WebSettings.ZoomDensity.CLOSE;
        break;
      case DisplayMetrics.DENSITY_MEDIUM:
        zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        break;
      case DisplayMetrics.DENSITY_HIGH:
        zoomDensity = WebSettings.ZoomDensity.FAR;
        break;
      case DisplayMetrics.DENSITY_XHIGH:
        zoomDensity = WebSettings.ZoomDensity.FAR;
        break;
      case DisplayMetrics.DENSITY_TV:
        zoomDensity = WebSettings.ZoomDensity.FAR;
        break;
      default:
        zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        break;
    }
    mWebSettings.setDefaultZoom(zoomDensity);
    mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    mWebSettings.setAllowFileAccess(true);
    mWebSettings.setAllowFileAccessFromFileURLs(false);
    mWebSettings.setAllowUniversalAccessFromFileURLs(false);
    mWebSettings.setAllowContentAccess(true);
    mWebSettings.setAppCacheEnabled(true);
    mWebSettings.setDefaultTextEncodingName("UTF-8");
    mWebSettings.setDatabaseEnabled(true);
    mWebSettings.setDomStorageEnabled(true);
    mWebSettings.setJavaScriptEnabled(true);
    mWebSettings.setGeolocationEnabled(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // On API 21 and later, an HTTPS page can't load HTTP resources.
      mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }
    // Page scripts can reach the BaseJsInterface methods as window.android.login, change, pay and
    // role.
    mWebView.addJavascriptInterface(new GameWebActivity.BaseJsInterface(), "android");
    mWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

    mWebView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        Log.e(TAG, "webview onProgressChanged");
      }

      @Override
      public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        Log.e(TAG, "webview onReceivedTitle");
      }

      @Override
      public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        Log.e(TAG, "webview onJsAlert");
        return super.onJsAlert(view, url, message, result);
      }
    });

    mWebView.setWebViewClient(new WebViewClient() {
      @TargetApi(Build.VERSION_CODES.LOLLIPOP)
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, request.getUrl().toString());
        ZLog.e("webview load: target version 17" + url);
        return filterUrl(url);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView,url);
        ZLog.e("webview load: target version " + url);

        // A null URL returns false so that filterUrl never receives null.
        if (null == url) {
          return false;
        }
        return filterUrl(url);
      }

      @Nullable
      @Override
      @TargetApi(Build.VERSION_CODES.LOLLIPOP)
      public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Log.e(TAG, "webview shouldInterceptRequest " + request.getUrl().toString());
        // A null response from the interceptor makes the WebView fetch the resource itself.
        return  WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
      }

      @Nullable
      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

        Log.e(TAG, "webview shouldInterceptRequest " + url);

        return  WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
      }

      @Override
      public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        // On any SSL error the load is stopped instead of going on.
        handler.cancel();
      }
    });
  }

  @Override protected void loadUrl() {
    // An empty URL loads nothing, and the page is loaded through the cache interceptor, not
    // straight into the WebView.
    if (!StringUtils.isEmpty(mUrl)) {
      WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, mUrl);
    }
  }

  @Override protected void webLoad(String funcName) {
    // Nothing runs if the WebView has not been created yet.
    if (mWebView != null) {
      mWebView.loadUrl(funcName);
    }
  }
}
