/*
 * Hosts a web game in a full-screen black layout and links the page's JavaScript to the ZSDK
 * account and payment SDK. onCreate reads the URL and app id from the launching Intent, builds the
 * root view, has the subclass add its WebView, and then starts the SDK. Once init reports success,
 * web settings are applied and the page is loaded. The page calls BaseJsInterface to log in,
 * switch account, pay or report its role, and each call first stores a session id. The matching
 * SDK callback later passes that id back through webLoad as a javascript: call on LLBridge. Every
 * lifecycle event is forwarded to ZSDK.
 */
package com.garmevex.webgame;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.garmevex.openapi.ZSDK;
import com.garmevex.sdklib.auth.CommonActivity;
import com.garmevex.sdklib.common.Global;
import com.garmevex.sdklib.open.IZSDKCallback;
import com.garmevex.sdklib.open.IZSDKInitCallback;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.open.reqinfo.OrderReq;
import com.garmevex.sdklib.open.reqinfo.RoleInfoReq;
import com.garmevex.sdklib.open.respinfo.UserResp;
import com.garmevex.sdklib.utils.ResourceUtils;
import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.ZLog;

public abstract class BaseActivity extends com.garmevex.sdklib.auth.BaseActivity {

  protected final String TAG = getClass().getSimpleName();

  /**
   * Optional extras from the launching Intent; when the URL extra is absent, the game URL is
   * fetched from SDKBridge after SDK init.
   */
  public static final String INTENT_URL = "intent_url";
  public static final String INTENT_APPID = "intent_appid";

  protected String mUrl;
  protected String mAppid;
  protected RelativeLayout mRootView;
  /**
   * Each holds the session id from the most recent page request of its kind and is echoed back in
   * the matching LLBridge callback; a newer request overwrites an older one.
   */
  private String changeSessionId;
  private String loginSessionId;
  private String paySessionId;

  private View loadingView;
  private AudioManager audioManager;
  private AudioManager.OnAudioFocusChangeListener listener;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    init();
  }

  /**
   * Subclass contract: initView runs in onCreate after mRootView exists, initWebSetting and then
   * loadUrl run only after SDK init succeeds, and webLoad runs javascript: URLs that SDK callbacks
   * build.
   */
  protected abstract void initView();

  protected abstract void initWebSetting();

  protected abstract void loadUrl();

  protected abstract void webLoad(String funName);

  /**
   * mRootView has to be set as content before initView, because the subclass adds its WebView to
   * it.
   */
  private void init() {
    // 屏幕常亮
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    mRootView = new RelativeLayout(this);
    mRootView.setLayoutParams(
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    mRootView.setBackgroundColor(Color.BLACK);
    setContentView(mRootView);

    setFinishOnTouchOutside(false);

    Intent intent = getIntent();
    if (null != intent) {
      mUrl = intent.getStringExtra(INTENT_URL);
      mAppid = intent.getStringExtra(INTENT_APPID);
    }

    ZLog.e(TAG, "game web url ：" + mUrl + " appid:" + mAppid);

    // The global app id is replaced only when the Intent carried a non-empty one.
    if (!StringUtils.isEmpty(mAppid)) {
      Global.setAppId(mAppid);
    }

    // audio focus is taken on pause and given back on resume
    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    listener = new AudioManager.OnAudioFocusChangeListener() {
      public void onAudioFocusChange(int focusChange) {
      }
    };

    initView();
    // SDK init comes after initView because its success path calls initWebSetting and loadUrl,
    // which need the WebView.
    initSDK();
  }

  private void initSDK() {

    ZSDK.getInstance().initSDK(this, new IZSDKInitCallback() {
      @Override
      public void onInitResponse(int code, String msg) {
        ZLog.e(TAG, "game init code:" + code + " msg:" + msg);
        // Only code 1 moves on to loading the game; any other code is logged and the page is never
        // loaded.
        if (code == 1) {
          sdkInitAfter();
        }
      }
    });

    // These callbacks turn SDK results into LLBridge calls on the page; the failure callbacks only
    // log.
    ZSDK.getInstance().setZSDKCallback(new IZSDKCallback() {

      @Override
      public void onLoginSuccess(UserResp userResp) {
        ZLog.e(TAG, "login success");
        if (null != userResp) {
          String token = userResp.getToken();
          String uid = userResp.getUid();
          // Token, uid and the id saved by BaseJsInterface.login are each quoted by jsString, e.g.
          // LLBridge.lcb("t","u","s").
          webLoad("javascript:LLBridge.lcb(" + jsString(token) + "," + jsString(uid) + ","
              + jsString(loginSessionId) + ")");
        }
      }

      @Override
      public void onLoginFailure(int code, String desc) {
        ZLog.e(TAG, "login failed" + code + " " + desc);
      }

      @Override
      public void onLogout() {
        ZLog.e(TAG, "logout");
        // The page is told about the switch first, and then the game URL is loaded again from
        // scratch.
        webLoad("javascript:LLBridge.scb(" + jsString(changeSessionId) + ")");
        loadUrl();
      }

      @Override
      public void onPayResponse() {
        ZLog.e(TAG, "[LLWEBSDK]-pay response");
        // The first argument is always the empty string "", followed by the id saved by pay.
        webLoad("javascript:LLBridge.pcb(" + jsString("") + "," + jsString(paySessionId) + ")");
      }

      @Override
      public void onPayFailure(int code, String desc) {
        ZLog.e(TAG, "[LLWEBSDK]-pay failed");
      }
    });
  }

  /**
   * Picks the game URL once init has succeeded. An Intent URL takes priority; otherwise SDKBridge
   * supplies one, and an empty result stops here without any web settings or page load.
   */
  private void sdkInitAfter() {
    if (TextUtils.isEmpty(mUrl)) {
      String gameUrl = SDKBridge.get().getWGU();
      if (StringUtils.isEmpty(gameUrl)) {
        ZLog.e(TAG, "game url null");
        return;
      } else {
        mUrl = gameUrl;
        ZLog.e(TAG, "game url:" + mUrl);
        // When the fetched URL is one of these two portal addresses, it is opened in
        // CommonActivity as the center page and this activity finishes.
        if ("http://m.portal.example".equals(mUrl) || "https://m.portal.example".equals(mUrl)) {
          Intent intent = new Intent(BaseActivity.this, CommonActivity.class);
          intent.putExtra(CommonActivity.INTENT_TYPE, CommonActivity.TYPE_CENTER);
          intent.putExtra(CommonActivity.INTENT_URL, mUrl);
          startActivity(intent);
          finish();
        }
      }
    }
    initWebSetting();
    loadUrl();
  }

  private void initLoadingView() {
    loadingView = View.inflate(this, ResourceUtils.getLayoutByName(this, "loading_view"),
        null);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    mRootView.addView(loadingView, layoutParams);
    new Handler().postDelayed(new Runnable() {
      public void run() {
        if (!isFinishing())
          loadingView.setVisibility(View.GONE);
      }
    }, 3000L);
  }

  protected boolean filterUrl(String url) {
    try {
      if (url.startsWith("weixin://") || url.startsWith("alipays:") || url.startsWith(
          "alipay")) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
        return true;
      } else {
        return false;
      }
    } catch (Exception e) {
      e.printStackTrace();
      // A failure such as no app for the scheme also returns true, so the WebView does not try the
      // URL itself.
      return true;
    }
  }

  private void zsdkFinish() {
    finish();
  }

  private static String jsString(String value) {
    String s = String.valueOf(value);
    StringBuilder sb = new StringBuilder(s.length() + 2);
    sb.append('"');
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c < 0x20 || c == '"' || c == '\\' || c == '\'' || c == '<' || c == '>' || c == '%'
          || c == '\u2028' || c == '\u2029') {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    sb.append('"');
    return sb.toString();
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Back is always consumed and goes to the SDK exit flow with a null callback, so the
      // activity does not finish from Back by itself.
      ZSDK.getInstance().onExit(BaseActivity.this, null);
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    ZSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    ZSDK.getInstance().onConfigurationChanged(newConfig);
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    ZSDK.getInstance().onNewIntent(intent);
  }

  @Override protected void onStart() {
    super.onStart();
    ZSDK.getInstance().onStart(this);
  }

  @Override protected void onResume() {
    super.onResume();
    ZSDK.getInstance().onResume(this);

    if (audioManager != null) {
      audioManager.abandonAudioFocus(listener);
    }
  }

  @Override protected void onRestart() {
    super.onRestart();
    ZSDK.getInstance().onRestart(this);
  }

  @Override protected void onPause() {
    super.onPause();
    ZSDK.getInstance().onPause(this);

    int count = 0;
    // Asks for transient focus up to 10 times, stopping at the first grant; a refusal on every try
    // is silently accepted.
    while (audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC,
        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
      count++;
      if (count >= 10) {
        break;
      }
    }
  }

  @Override protected void onStop() {
    super.onStop();
    ZSDK.getInstance().onStop(this);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    ZSDK.getInstance().onDestroy(this);
  }

  // js called
  public class BaseJsInterface {
    /**
     * Called by page JavaScript on a WebView background thread, so the SDK call is posted to the
     * UI thread. The session id is stored at once, so onLoginSuccess can return it.
     */
    @JavascriptInterface public void login(String sessionId) {
      loginSessionId = sessionId;
      runOnUiThread(new Runnable() {
        @Override public void run() {
          ZSDK.getInstance().login(BaseActivity.this);
        }
      });
    }

    /**
     * An account switch is done as an SDK logout, and onLogout then answers with changeSessionId.
     */
    @JavascriptInterface public void change(String sessionId) {
      changeSessionId = sessionId;
      runOnUiThread(new Runnable() {
        @Override public void run() {
          ZSDK.getInstance().logout(BaseActivity.this);
        }
      });
    }

    /**
     * amount goes to the SDK as given, and desc is used as both goods name and goods description.
     */
    @JavascriptInterface
    public void pay(final String order, final int amount, final String desc,
        final String info, final String itemId,String sessionId) {
      paySessionId = sessionId;
      runOnUiThread(new Runnable() {
        @Override public void run() {
          OrderReq orderReq = new OrderReq();
          orderReq.setOrderId(order);
          orderReq.setAmount(amount);
          orderReq.setGoodsName(desc);
          orderReq.setGoodsDesc(desc);
          orderReq.setCpInfo(info);
          orderReq.setItemId(itemId);
          ZSDK.getInstance().pay(BaseActivity.this, orderReq);
        }
      });
    }

    /**
     * zone is used as both zone id and zone name. rcb is called right after setRoleData, without
     * waiting for any SDK result.
     */
    @JavascriptInterface
    public void role(final int balance, final int level, final int vipLv, final String roleId,
        final String roleName, final String zone,final String sessionId) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          RoleInfoReq roleInfoReq = new RoleInfoReq();
          roleInfoReq.setBalance(balance);
          roleInfoReq.setRoleLevel(level);
          roleInfoReq.setRoleVipLevel(vipLv);
          roleInfoReq.setRoleId(roleId);
          roleInfoReq.setRoleName(roleName);
          roleInfoReq.setZone(zone);
          roleInfoReq.setZoneName(zone);
          ZSDK.getInstance().setRoleData(roleInfoReq);
          webLoad("javascript:LLBridge.rcb(" + jsString(sessionId) + ")");
        }
      });
    }
  }
}
