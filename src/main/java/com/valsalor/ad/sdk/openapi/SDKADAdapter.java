/*
 * Process-wide singleton that sits in front of the ad SDK: it loads configuration into
 * GlobalConfig, runs initialisation through SdkApi, and forwards login, registration and host
 * Activity lifecycle events to LifecycleDispatcher. sdkAdInitBefore loads ConfigManager, copies
 * screen size, stream id and cp id into GlobalConfig, and reads the plugin channel; if that
 * channel is non-empty it also applies plugin parameters. Init results reach the caller's callback
 * first, and a code of 1 additionally fires the dispatcher's onInitSuccess. Two pieces of state
 * persist across calls: adPluginChannel, which isAdP tests, and a lazily created AdAccessToken.
 */
package com.valsalor.ad.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.quavavia.sdklib.utils.DensityUtils;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.StringUtils;
import com.valsalor.ad.sdk.access.AdAccessToken;
import com.valsalor.ad.sdk.common.GlobalConfig;
import com.valsalor.ad.sdk.common.bean.AdConfig;
import com.valsalor.ad.sdk.common.constant.Constant;
import com.valsalor.ad.sdk.common.core.ConfigManager;
import com.valsalor.ad.sdk.common.core.SdkApi;
import com.valsalor.ad.sdk.common.plugin.AdPluginManager;
import com.valsalor.ad.sdk.common.plugin.LifecycleDispatcher;

public class SDKADAdapter {

	private final String TAG = getClass().getSimpleName();

	/**
	 * Created on the first getAdAccess call and reused after that.
	 */
	private AdAccessToken mAdAccessToken;
	
	/**
	 * A non-empty value puts the adapter in plugin mode (see isAdP); readConfig replaces whatever
	 * the setter stored.
	 */
	private String adPluginChannel;
	
	
	public String getAdPluginChannel() {
		return adPluginChannel;
	}

	public void setAdPluginChannel(String adPluginChannel) {
		this.adPluginChannel = adPluginChannel;
	}

	/**
	 * Holder idiom: INSTANCE is built the first time get() touches SingletonHolder, and JVM class
	 * initialisation guarantees it is built once.
	 */
	private static class SingletonHolder{
		private static final SDKADAdapter INSTANCE = new SDKADAdapter();
	}
	
	/**
	 * Private, so get() is the only way to obtain the adapter.
	 */
	private SDKADAdapter(){
	}
	
	public static SDKADAdapter get(){
		return SingletonHolder.INSTANCE;
	}

	
	public AdAccessToken getAdAccess(){
		if(null == mAdAccessToken){
			mAdAccessToken = new AdAccessToken();
		}
		return mAdAccessToken;
	}

	
	// 此处初始化前要做配置读取操作
	public void sdkAdInitBefore(Context context){
		// load runs before readConfig, which reads the ad config and plugin channel from the same
		// ConfigManager.
		ConfigManager.getInstance().load(context);
		readConfig(context);
		// Plugin parameters are applied only when readConfig left a non-empty channel; an empty
		// channel skips this step.
		if(SDKADAdapter.get().isAdP()){
			SDKADAdapter.get().setAdPluginParam(context, SDKADAdapter.get().getAdPluginChannel());
		}
	}

	
	public void readConfig(Context context){
		// Stores the application context rather than the Context that was passed in, which may be
		// an Activity.
		GlobalConfig.setContext(context.getApplicationContext());
		GlobalConfig.setScreenHeight(DensityUtils.getRealScreenH(context));
		GlobalConfig.setScreenWidth(DensityUtils.getRealScreenW(context));
	
		AdConfig info = ConfigManager.getInstance().readAdConfig(context);
		// Missing config or an empty stream id falls back to the literal "DEFAULT"; an empty cp id
		// falls back to "".
		if(info != null && !StringUtils.isEmpty(info.getStreamId())){
			LLLog.e(TAG, "[LLADSDK]-readConfig info:"+info.toString());
			GlobalConfig.setStreamId(info.getStreamId());
		}else{
			GlobalConfig.setStreamId("DEFAULT");
		}
		if(info != null && !StringUtils.isEmpty(info.getCpId())){
			LLLog.e(TAG, "[LLADSDK]-readConfig info:"+info.toString());
			GlobalConfig.setCpId(info.getCpId());
		}else{
			GlobalConfig.setCpId("");
		}
		
		// Overwrites any channel set earlier through setAdPluginChannel; an empty result makes
		// isAdP return false.
		adPluginChannel = ConfigManager.getInstance().readAdPluginChannel(context);
	}

	// 原有方法外层套一层
	public void SDKInitCall(final Context context,final ILLADInitCallback callback){
		sdkAdInitApi(context, callback);
	}

	public void sdkAdInitApi(final Context context,final ILLADInitCallback callback){
		// callback must be non-null because it is invoked for every result. The caller hears
		// first; only code 1 then triggers onSDKInitSuccess.
		SdkApi.getInstance().init(context, new ILLADInitCallback() {
			
			@Override
			public void onInitResponse(int code, String msg, String responseData) {
				callback.onInitResponse(code, msg, responseData);
				if(code == 1){
					onSDKInitSuccess(context);
				}
			}
		});
	}
	
	public void sdkAdLoginApi(final Context context){
		SdkApi.getInstance().login(context);
	}
	
	public void sdkAdRegisterApi(final Context context){
		SdkApi.getInstance().register(context);
	}
	
	public String getAdSDKVersion(){
		return Constant.AD_SDK_VERSION;
	}
	
	/**
	 * True when a non-empty plugin channel is held, for example after readConfig has read one.
	 */
	public boolean isAdP(){
		return !StringUtils.isEmpty(adPluginChannel);
	}
	
	/***
	 * 帐号登陆成功之后调用
	 * @param context
	 */
	public void loginSucc(Context context){
		LifecycleDispatcher.getInstance().onLoginSuccess(context);
	}
	
	public void regSucc(Context context){
		LifecycleDispatcher.getInstance().onRegisterSuccess(context);
	}
	
	public void setAdPluginParam(Context context,String channel){
		AdPluginManager.getInstance().setPluginParam(context,channel);
	}
	
	
	
	/**
	 * SDK初始化成功
	 * @param context
	 */
	private void onSDKInitSuccess(Context context){
		LifecycleDispatcher.getInstance().onInitSuccess(context);
	}
	
	/**
	 * This method and the ones below each forward one host Activity callback, with unchanged
	 * arguments, to LifecycleDispatcher; the host is meant to call them from its matching
	 * callbacks.
	 */
	public void onSDKDestroy(Context context){
		LifecycleDispatcher.getInstance().onDestroy(context);
	}
	
	public void onSDKResume(Context context){
		LifecycleDispatcher.getInstance().onResume(context);
	}
	
	public void onSDKPause(Context context){
		LifecycleDispatcher.getInstance().onPause(context);
	}
	
	public void onSDKStart(Context context){
		LifecycleDispatcher.getInstance().onStart(context);
	}
	
	public void onSDKStop(Context context){
		LifecycleDispatcher.getInstance().onStop(context);
	}
	
	public void onSDKRestart(Context context){
		LifecycleDispatcher.getInstance().onRestart(context);
	}
	
	public void onSDKKeyBack(Context context){
		LifecycleDispatcher.getInstance().onKeyBack(context);
	}
	
	public void onSDKNewIntent(Context context,Intent intent){
		LifecycleDispatcher.getInstance().onNewIntent(context,intent);
	}
	
	public void onSDKConfigurationChanged(Context context,Configuration newConfig){
		LifecycleDispatcher.getInstance().onConfigurationChanged(context,newConfig);
	}
	
	public void onSDKActivityResult(Context context,int requestCode, int resultCode, Intent data){
		LifecycleDispatcher.getInstance().onActivityResult(context,requestCode,resultCode,data);
	}
}
