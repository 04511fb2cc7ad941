/*
 * Sets up, at app start, the shared WebView cache interceptor that GameWebActivity loads pages
 * through. Cache files live in a folder under the app cache dir, limited to 768 MiB. Media files
 * are cached, while page, script and JSON files are always fetched from the network.
 */
package com.garmevex.webgame;

import com.garmevex.openapi.ZSDKApplication;

import java.io.File;

import ren.yale.android.cachewebviewlib.CacheType;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

public class WebApplication extends ZSDKApplication {

  @Override public void onCreate() {
    super.onCreate();
    cacheWebviewConfig();
  }


  protected void cacheWebviewConfig() {
    WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(this);
    builder.setCachePath(new File(getCacheDir(), "CacheWebViewCache"))//缓存文件的路径
        .setCacheSize(1024 * 1024 * 768)//缓存文件的最大值
        .setConnectTimeoutSecond(60)//超时
        .setReadTimeoutSecond(60)//超时
        .setCacheType(CacheType.NORMAL);

    // html, htm, js and json are removed from the global extension set and from this config, while
    // mp3, mp4, jpg and png are added.
    CacheExtensionConfig.removeGlobalExtension("html");
    CacheExtensionConfig.removeGlobalExtension("htm");
    CacheExtensionConfig.removeGlobalExtension("js");
    CacheExtensionConfig.removeGlobalExtension("json");
    CacheExtensionConfig config =
        new CacheExtensionConfig().addExtension("mp3").addExtension("mp4").addExtension("jpg")
                .addExtension("png").removeExtension("html").removeExtension("htm")
                .removeExtension("js").removeExtension("json");
    builder.setCacheExtensionConfig(config);
    builder.setDebug(false);
    // The singleton has to be set up here, before any activity calls loadUrl or interceptRequest
    // on it.
    WebViewCacheInterceptorInst.getInstance().init(builder);
  }
}
