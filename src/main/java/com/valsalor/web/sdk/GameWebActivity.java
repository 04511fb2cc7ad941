/*
 * Full-screen Activity that hosts an HTML game in a com.tencent.smtt WebView and connects it to
 * LLSDK. onCreate reads the URL and app id from the Intent and starts SDK init. Only a successful
 * init (code 1) leads to ensureUrl, then setupWebView, which configures the WebView, and
 * loadGameUrl, which loads the page. Page JavaScript calls the JsBridge object registered as
 * "android" for login, pay and role. login and pay store the page's callback id in loginData or
 * payData, and the LLSDK listener later returns it by running LLBridge.lcb or LLBridge.pcb, with
 * every interpolated value passed through escapeJs. Activity lifecycle events are forwarded to
 * LLSDK.
 */
package com.valsalor.web.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quavavia.sdk.openapi.LLSDK;
import com.quavavia.sdklib.auth.BaseActivity;
import com.quavavia.sdklib.common.Global;
import com.quavavia.sdklib.open.ILLSDKCallback;
import com.quavavia.sdklib.open.ILLSDKInitCallback;
import com.quavavia.sdklib.open.SDKBridge;
import com.quavavia.sdklib.open.reqinfo.OrderReq;
import com.quavavia.sdklib.open.reqinfo.RoleInfoReq;
import com.quavavia.sdklib.open.respinfo.UserResp;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.StringUtils;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Locale;

public class GameWebActivity extends BaseActivity {
	/**
	 * Optional: when this extra is absent, ensureUrl falls back to the URL supplied by the SDK.
	 */
	public static final String INTENT_URL = "intent_url";
	public static final String INTENT_APPID = "intent_appid";
	private String tag = getClass().getSimpleName();
	private String url;
	private String appId;

	/**
	 * Callback id from the most recent JsBridge.login call, sent back through LLBridge.lcb on
	 * login success; a later login overwrites it, so only the newest id is returned.
	 */
	private String loginData;
	/**
	 * Callback id from the most recent JsBridge.pay call, sent back through LLBridge.pcb when a
	 * pay response arrives.
	 */
	private String payData;

	private LinearLayout rootLayout;
	/**
	 * Null until init succeeds and setupWebView runs, and null again after onDestroy, so every SDK
	 * callback checks it before loading JavaScript.
	 */
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		rootLayout.setBackgroundColor(Color.BLACK);
		setContentView(rootLayout);

		// 点击sdk之外区域，是否隐藏
		setFinishOnTouchOutside(false);

		Intent intent = getIntent();
		// Either extra may be missing: a null url is resolved later in ensureUrl, and a missing
		// appId leaves Global's app id unchanged.
		if (intent != null) {
			url = intent.getStringExtra(INTENT_URL);
			appId = intent.getStringExtra(INTENT_APPID);
		}
		LLLog.e(tag, url + " appid:" + appId);
		
		// Runs before initSdk, so an app id passed in the Intent is already set when init starts.
		if (!StringUtils.isEmpty(appId)) {
			Global.setAppId(appId);
		}
		initSdk();
	}

	/**
	 * An Intent URL takes priority; otherwise the URL from getWGU is used. If both are empty the
	 * method returns early, no WebView is created, and only the black root layout is shown.
	 */
	private void ensureUrl() {
		if (TextUtils.isEmpty(url)) {
			String gameUrl = SDKBridge.get().getWGU();
			if (StringUtils.isEmpty(gameUrl)) {
				return;
			}

			this.url = gameUrl;

			LLLog.e(tag, url + "");
		}
		setupWebView();
	}

	/**
	 * Starts init and registers the long-lived LLSDK listener. Only respCode 1 goes on to build
	 * the WebView; any other code is only logged.
	 */
	private void initSdk() {
		// SDK初始化
		LLSDK.getInstance().initSDK(this, new ILLSDKInitCallback() {
			@Override
			public void onInitResponse(int respCode, String respData) {
				LLLog.e(tag, "" + respCode + " msg:" + respData);
				if (respCode == 1) {
					ensureUrl();
				}
			}
		});

		// 设置监听
		LLSDK.getInstance().setLLSDKCallback(new ILLSDKCallback() {

			@Override
			public void onLoginSuccess(UserResp userResp) {
				LLLog.e(tag, "[LLWEBSDK]-login success");
				if (userResp != null) {
					if (webView != null) {
						String token = userResp.getToken();
						String uid = userResp.getUid();
						webView.loadUrl("javascript:LLBridge.lcb(\"" + escapeJs(token)
								+ "\",\"" + escapeJs(uid) + "\",\"" + escapeJs(loginData) + "\")");
					}
				}
			}

			@Override
			public void onLoginFailure(int respCode, String respMsg) {
				LLLog.e(tag, "");
			}

			@Override
			public void onLogout() {
				LLLog.e(tag, "");
			}

			@Override
			public void onPayResponse() {
				LLLog.e(tag, "");
				// Pay success calls pcb with an empty first argument and the stored pay callback
				// id. The failure handlers here only log, so the page receives no callback for
				// them.
				if (webView != null) {
					webView.loadUrl("javascript:LLBridge.pcb(\"\",\"" + escapeJs(payData)
							+ "\")");
				}
			}

			@Override
			public void onPayFailure(int respCode, String respMsg) {
				LLLog.e(tag, "");
			}

		});
	}

	/**
	 * Creates the WebView, attaches it to the root layout, configures it, installs the JS bridge
	 * and Chrome client, and loads the URL last, because loadGameUrl uses the webView field set
	 * here.
	 */
	private void setupWebView() {
		webView = new WebView(this);
		webView.setBackgroundColor(Color.BLACK); // 黑色背景
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

		webView.setLayoutParams(layoutParams);
		rootLayout.addView(webView);

		WebSettings webSettings = webView.getSettings();
		webSettings.setAllowFileAccess(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webSettings.setAllowFileAccessFromFileURLs(false);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webSettings.setAllowUniversalAccessFromFileURLs(false);
		}

		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setLoadWithOverviewMode(true);

		webSettings.setPluginsEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int densityDpi = dm.densityDpi;
		LLLog.e("web ", "densityDpi = " + densityDpi);
		// Default zoom is chosen by exact density bucket: high, xhigh and TV map to FAR, medium to
		// MEDIUM, and low to CLOSE. Any other value, such as 480 (xxhigh), falls through to
		// MEDIUM.
		if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (densityDpi == DisplayMetrics.DENSITY_LOW) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (densityDpi == DisplayMetrics.DENSITY_TV) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		}
		// Replaces the NARROW_COLUMNS algorithm set earlier; the last call is the one in effect.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDefaultTextEncodingName("UTF-8");

		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// JavaScript must be on for the page to reach JsBridge and for the javascript: callbacks
		// to run.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setGeolocationEnabled(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// On API 21 and above, an HTTPS page may not load HTTP sub-resources.
			webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}

		// 供 WebView 里的 JS 调用 Android 原生接口
		webView.addJavascriptInterface(new JsBridge(), "android");
		webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		// Each override only defers to the default WebChromeClient behavior.
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView webView, int newProgress) {
				super.onProgressChanged(webView, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView webView, String title) {
				super.onReceivedTitle(webView, title);
			}

			@Override
			public boolean onJsAlert(WebView webView, String url, String message,
					JsResult jsResult) {
				return super.onJsAlert(webView, url, message, jsResult);
			}
		});

		loadGameUrl();
	}

	private void loadGameUrl() {
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
			// The client is attached just after loadUrl is called; from then on, navigations are
			// routed through handleSchemeUrl.
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					LLLog.e("webview load: target version 17");
					// Returning false with a null url lets the WebView handle the navigation
					// itself.
					if (url == null) {
						return false;
					}

					return handleSchemeUrl(url);
				}

				@Override
				public void onReceivedSslError(WebView webView,
						final SslErrorHandler handler, SslError error) {
					// Every SSL error cancels the request, so a page with a certificate problem
					// does not load.
					handler.cancel();
				}

				@Override
				public void onReceivedError(WebView webView, int errorCode,
						String description, String failedUrl) {
					LLLog.e(tag, "[LLWEBSDK]-onReceivedError 23 before code:"
							+ errorCode + " msg:" + description + " failedurl:"
							+ failedUrl);
				}

				// API 23 and later overload; when the error or the request is null, nothing is
				// logged.
				@Override
				public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
					if(error == null) return;
					if(request == null) return;
					LLLog.e(tag, "[LLWEBSDK]-onReceivedError 23 after code:"
							+ error.getErrorCode() + " msg:" + error.getDescription() + " failedurl:"
							+ request.getUrl());
				}
			});
		}
	}

	private static String escapeJs(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == '_' || c == '-' || c == '.') {
				sb.append(c);
			} else {
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	private boolean handleSchemeUrl(String url) {
		boolean hasHandle = true;
		try {
			// 如果是微信与支付宝直接用隐式intent进行跳转
			if (url.startsWith("weixin://") || url.startsWith("alipays:")
					|| url.startsWith("alipay")) {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url)); // 启动微信或者支付宝
				startActivity(intent);
			} else {
				hasHandle = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return hasHandle;
	}

	/**
	 * Exposed to page JavaScript as "android"; each SDK call is posted to the UI thread with
	 * runOnUiThread.
	 */
	public class JsBridge {
		@JavascriptInterface
		public void login(String callbackId) {
			// Javascript 里的函数传进一个 callbackId，登录成功后通过这个 callbackId 回调对应的 Javascript 函数
			loginData = callbackId;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					LLSDK.getInstance().login(GameWebActivity.this);
				}
			});
		}

		@JavascriptInterface
		public void pay(final String orderId, final int price,
				final String productName, final String productDesc,
				final String extra, final String callbackId) {
			// Stored before the order is posted; onPayResponse returns this id.
			payData = callbackId;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// 下单接口
					LLSDK.getInstance().pay(GameWebActivity.this,
							new OrderReq(orderId, price, productName, productDesc, extra));

				}
			});

		}

		@JavascriptInterface
		public void reorder() {
		}

		@JavascriptInterface
		public void role(final int roleId, final int roleLevel,
				final int state ,final String serverName,
				final String roleName, final String containerName,final String callbackId) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LLSDK.getInstance().setRoleData(
							new RoleInfoReq(roleId, roleLevel, state, serverName, roleName, containerName));
					// The page receives rcb right after setRoleData is called, without waiting for
					// any SDK result.
					if (webView != null) {
						webView.loadUrl("javascript:LLBridge.rcb(\""
								+ escapeJs(callbackId) + "\")");
					}
				}
			});

		}

		@JavascriptInterface
		public void close() {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and handed to LLSDK.onExit; the Activity does not finish itself
		// here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LLSDK.getInstance().onExit();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	// *********************SDK生命周期相关方法********************
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each lifecycle override below calls super first and then forwards the event to LLSDK.
		super.onActivityResult(requestCode, resultCode, data);
		LLSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LLSDK.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LLSDK.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		LLSDK.getInstance().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LLSDK.getInstance().onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LLSDK.getInstance().onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		LLSDK.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		LLSDK.getInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		// The WebView is detached and destroyed before super.onDestroy, then set to null so any
		// late SDK callback skips it.
		if (webView != null) {
			rootLayout.removeView(webView);
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
		LLSDK.getInstance().onDestory();
	}
}
