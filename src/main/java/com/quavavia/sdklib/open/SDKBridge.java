/*
 * Single shared entry point between the host game and the SDK. It keeps the config read through
 * ConfigManager, the caller's callbacks, the floating icon view and the access token, and hands
 * most work to AppLifecycleManager, ApiRequestManager, ResponseParser and the other helpers. Calls
 * follow an order: check() first sets Global's app id, channel, flag and version from manifest
 * meta-data and the config. SDKInitCall() then starts initialization and registers LLSDKReceiver,
 * and onSDKDestroy() unregisters it. The callback wrappers test for a registered listener, so SDK
 * code may report results before one exists.
 */
package com.quavavia.sdklib.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;

import com.quavavia.sdklib.auth.AuthAccessToken;
import com.quavavia.sdklib.auth.LLSDKReceiver;
import com.quavavia.sdklib.auth.UserInfo;
import com.quavavia.sdklib.comm.CommAppManager;
import com.quavavia.sdklib.comm.bean.BaseResp;
import com.quavavia.sdklib.common.Constant.Constants;
import com.quavavia.sdklib.common.Global;
import com.quavavia.sdklib.common.api.ApiInfoProvider;
import com.quavavia.sdklib.common.api.ApiRequestManager;
import com.quavavia.sdklib.common.api.IReqCallback;
import com.quavavia.sdklib.common.bean.BaseConfig;
import com.quavavia.sdklib.common.bean.RoleDefault;
import com.quavavia.sdklib.common.core.AppLifecycleManager;
import com.quavavia.sdklib.common.core.ConfigManager;
import com.quavavia.sdklib.common.core.ResponseParser;
import com.quavavia.sdklib.crash.CrashHandler;
import com.quavavia.sdklib.open.reqinfo.OrderReq;
import com.quavavia.sdklib.open.reqinfo.RoleInfoReq;
import com.quavavia.sdklib.open.respinfo.OrderResp;
import com.quavavia.sdklib.open.respinfo.UserResp;
import com.quavavia.sdklib.utils.DensityUtils;
import com.quavavia.sdklib.utils.DeviceUtils;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.StringUtils;
import com.quavavia.sdklib.view.FloatingView;

public class SDKBridge
{
    private final String TAG = getClass().getSimpleName();
    /**
     * Config from the last readConfig call. It is null until then, or when nothing was read, which
     * makes isAd and isAdP false.
     */
    private BaseConfig mBaseConfig;
    private CrashHandler mCrashHandler;
    /**
     * Set by showFloatingView and cleared by dismissFloatingView or destroyFloatingView; null
     * means no icon is showing.
     */
    private FloatingView mFloatingView;
    /**
     * Only stored and returned; no code in this class acts on it.
     */
    private boolean floatingShow;
    private boolean appFloatingShow = true;//代表游戏自己控制是否显示悬浮窗
    /**
     * Set by SDKInitCall when it receives an Activity; otherwise it stays null or keeps an earlier
     * value.
     */
    private String mainClassName;
    /**
     * Set by setAccess; recycleRes and onSDKDestroy clear it.
     */
    private AuthAccessToken mAuthAccessToken;

    //SDK反馈给接入方
    private ILLSDKCallback illsdkCallback;
    //处理登录/注册成功后的反馈
    private IHandlerCallback iHandlerCallback;
    //系统异常回调
    private IExceptionCallback iExceptionCallback;
    //接收广播
    private LLSDKReceiver mLlsdkReceiver;
    /**
     * Only stored and returned; nothing in this class reads it.
     */
    private String mInitReqExtends;

    private SDKBridge()
    {
    }

    private static class InnerSingleton
    {
        /**
         * The holder class creates the instance once, on the first call to get().
         */
        private static final SDKBridge instance = new SDKBridge();
    }

    public static SDKBridge get()
    {
        return InnerSingleton.instance;
    }

    public String getInitReqExtends()
    {
        return mInitReqExtends;
    }

    public void setInitReqExtends(String initExt)
    {
        this.mInitReqExtends = initExt;
    }

    public IHandlerCallback getHandlerCallback()
    {
        return iHandlerCallback;
    }

    public void setHandlerCallback(IHandlerCallback iHandlerCallback)
    {
        this.iHandlerCallback = iHandlerCallback;
    }

    public ILLSDKCallback getLlsdkCallback()
    {
        return illsdkCallback;
    }

    public void setLlsdkCallback(ILLSDKCallback callback)
    {
        this.illsdkCallback = callback;
    }

    public boolean isLLSDKCallbackNotNull()
    {
        return illsdkCallback != null;
    }

    /**
     * This wrapper and the three below drop the result when no ILLSDKCallback is registered, so
     * SDK code can report without checking.
     */
    public void payFailedCallback(int code, String msg)
    {
        if (isLLSDKCallbackNotNull())
        {
            getLlsdkCallback().onPayFailure(code, msg);
        }
    }

    public void loginFailedCallback(int code, String msg)
    {
        if (isLLSDKCallbackNotNull())
        {
            getLlsdkCallback().onLoginFailure(code, msg);
        }
    }

    public void paySuccCallback()
    {
        if (isLLSDKCallbackNotNull())
        {
            getLlsdkCallback().onPayResponse();
        }
    }

    public void loginSuccCallback(UserResp userResp)
    {
        if (isLLSDKCallbackNotNull())
        {
            getLlsdkCallback().onLoginSuccess(userResp);
        }
    }

    /**
     * This method and callRegSuc forward to IHandlerCallback if one is set; otherwise nothing
     * happens.
     */
    public void callLoginSuc(boolean isSuc)
    {
        if (getHandlerCallback() != null)
        {
            getHandlerCallback().onLogin(isSuc);
        }
    }

    public void callRegSuc(boolean isSuc)
    {
        if (getHandlerCallback() != null)
        {
            getHandlerCallback().onRegister(isSuc);
        }
    }

    /**
     * Empty body, as is regSucc.
     */
    public void loginSucc(Context context)
    {

    }

    public void regSucc(Context context)
    {
    }

    public <T extends BaseConfig> T check(Context context)
    {
        return check(context, null);
    }

    /**
     * Order matters: Global data must exist before confCheck logs and validates it, and
     * AppLifecycleManager is told only after the config and Global fields are settled.
     */
    public <T extends BaseConfig> T check(Context context, Class<T> clz)
    {
        //先简单检查下全局数据是否已经初始化
        if (!Global.isAppInit())
        {
            initGlobalData(context);
        }
        //这里进行读取配置文件操作
        T t = confCheck(context, clz);

        AppLifecycleManager.get().onConfigChecked(context);

        return t;
    }

    public void initGlobalData(Context context)
    {
        // When reached from check(), this runs only while Global.isAppInit() is false, so that
        // path always stores the application context.
        Global.setContext(Global.isAppInit() ? context : context.getApplicationContext());
        //设置基本的屏幕信息
        Global.setRealScreenHeight(DensityUtils.getRealScreenH(context));
        Global.setRealScreenWidth(DensityUtils.getRealScreenW(context));

        // The manifest value is read only when no app id is set. An absent meta-data entry becomes
        // an empty string, which confCheck then reports as an error.
        if (StringUtils.isEmpty(Global.getAppId()))
        {
            Object appId = DeviceUtils.getMetaData(context, Constants.LLSDK_APPID_KEY);
            Global.setAppId(appId == null ? "" : String.valueOf(appId));
        }
    }

    //这里进行读取配置文件操作
    public <T extends BaseConfig> T confCheck(Context context, Class<T> clz)
    {
        //配置渠道相关的数据
        BaseConfig baseConfig = readConfig(context, clz);
        // Debug settings load whether or not a channel config was found.
        getDebugConfig(context);

        if (baseConfig != null)
        {
            LLLog.e(TAG, "[LLSDK]-quavavia config info:" + baseConfig.getClass().getSimpleName());
            // Config values reach Global only before the app is marked initialized; afterwards the
            // values already in Global are kept.
            if (!Global.isAppInit())
            {
                setGlobalChannelData(baseConfig.getLlsdkcl(), baseConfig.getLlsdkfg(),
                        baseConfig.getLl_v_code(), baseConfig.getLl_v_name());
            }
        }

        LLLog.e(TAG, "LL_APPID:" + Global.getAppId() + " LL_CHANNEL:"
                + Global.getChannelId() + " LL_FLAG:"
                + Global.getSdkFlag());

        if (StringUtils.isEmpty(Global.getAppId()))
        {
            // Only shows an error; execution continues and the config is still returned.
            AppLifecycleManager.get().showError(context.getApplicationContext(),
                    "配置信息有误-AndroidManifest:meta-data-LL_APPID");
        }

        // Defaults fill only empty values, and only after the config step. For example, a config
        // with no llsdkcl ends with Constants.DEFAULT_LLSDKCL as the channel.
        if (StringUtils.isEmpty(Global.getChannelId()))
        {
            Global.setChannelId(Constants.DEFAULT_LLSDKCL);
        }

        if (StringUtils.isEmpty(Global.getSdkFlag()))
        {
            Global.setSdkFlag(Constants.DEFAULT_LLSDKFG);
        }

        // Unchecked cast to the caller's type; null passes through when no config was read.
        return (T) baseConfig;
    }

    //这里进行读取配置文件操作
    public <T extends BaseConfig> T readConfig(Context context, Class<T> clz)
    {
        // Each call replaces the stored config that getConfig, isAd and isAdP read.
        mBaseConfig = ConfigManager.get().readConfig(context, clz);
        return (T) mBaseConfig;
    }

    public int getSO(Context mContext)
    {
        return AppLifecycleManager.get().getSo(mContext);
    }

    public int getVerCode(Context mContext)
    {
        return AppLifecycleManager.get().getVerCode(mContext);
    }

    public String getVerName(Context mContext)
    {
        return AppLifecycleManager.get().getVerName(mContext);
    }

    public void getDebugConfig(Context context)
    {
        //配置调试mode
        ConfigManager.get().loadDebugConfig(context);
    }

    public void setGlobalChannelData(String channelIdValue, String sdkFlagValue,
                                     String verCode, String verName)
    {
        // Channel and flag are stored even when null or empty; confCheck then replaces empty ones
        // with defaults.
        Global.setChannelId(channelIdValue);
        Global.setSdkFlag(sdkFlagValue);
        // The version code falls back to 1 when the text is empty or not an integer. For example,
        // "12" gives 12, while "1.2" throws NumberFormatException and gives 1.
        if (StringUtils.isEmpty(verCode))
        {
            Global.setVerCode(1);
        }
        else
        {
            try
            {
                Global.setVerCode(Integer.parseInt(verCode));
            }
            catch (NumberFormatException e)
            {
                Global.setVerCode(1);
            }

        }

        Global.setVerName(verName);
    }

    public boolean checkOrderParam(OrderReq orderReq)
    {
        return ApiRequestManager.get().checkOrderParam(orderReq);
    }

    public void setRoleDataOrDefault(RoleInfoReq roleInfoReq)
    {
        setRoleDataOrDefault(roleInfoReq, null);
    }

    public void setRoleDataOrDefault(RoleInfoReq roleInfoReq, RoleDefault roleDefault)
    {
        ApiRequestManager.get().setRoleData(roleInfoReq, roleDefault);
    }

    public BaseConfig getConfig()
    {
        return mBaseConfig;
    }

    public AuthAccessToken getAccess()
    {
        return mAuthAccessToken;
    }

    public void setAccess(AuthAccessToken accessToken)
    {
        this.mAuthAccessToken = accessToken;
    }

    public void setExceptionCallback(IExceptionCallback callback)
    {
        this.iExceptionCallback = callback;
    }

    public void handleException(Thread t, Throwable e)
    {
        // Without a registered callback the exception is silently dropped.
        if (iExceptionCallback != null)
        {
            iExceptionCallback.uncaughtException(t, e);
        }
    }

    /**
     * 初始化自定义异常处理操作
     */
    public void initCrashHandler(Context applicationContext)
    {
        // Each call replaces the previous handler; handleToSDKException does nothing until this
        // has run.
        mCrashHandler = new CrashHandler(applicationContext);
    }

    /**
     * 内部的异常处理
     *
     * @param t 线程
     * @param e 异常信息
     */
    public void handleToSDKException(Thread t, Throwable e)
    {
        if (mCrashHandler != null)
        {
            mCrashHandler.handle(t, e);
        }
    }

    /**
     * 展示icon控件
     */
    public void showFloatingView(Context context)
    {
        // dismissFloatingView always leaves mFloatingView null, so the check below always passes
        // and each show builds a fresh FloatingView on the given context.
        dismissFloatingView(context);
        //创建小icon对象
        if (mFloatingView == null)
        {
            mFloatingView = new FloatingView(context);
        }
        mFloatingView.show();
    }

    /**
     * 只进行悬浮窗的关闭
     */
    public void dismissFloatingView(Context context)
    {
        if (mFloatingView != null)
        {
            mFloatingView.dismiss();
        }
        // The reference is cleared even when nothing was showing. destroyFloatingView differs only
        // in calling destroy instead of dismiss.
        mFloatingView = null;
    }

    /**
     * 销毁悬浮窗(内存清理)
     */
    public void destroyFloatingView(Context context)
    {
        if (mFloatingView != null)
        {
            mFloatingView.destroy();
        }
        mFloatingView = null;
    }

    public void refreshFloatingView(Context context)
    {
        // No-op when no view is showing.
        if (mFloatingView != null)
        {
            mFloatingView.refresh();
        }
    }

    public boolean isFloatingShow()
    {
        return floatingShow;
    }

    public void setFloatingShow(boolean floatingShow)
    {
        this.floatingShow = floatingShow;
    }

    public boolean isAppFloatingShow()
    {
        return appFloatingShow;
    }

    public void setAppFloatingShow(boolean appFloatingShow)
    {
        this.appFloatingShow = appFloatingShow;
    }

    public String getMainClassName()
    {
        return mainClassName;
    }

    /**
     * 获取SDK当前的版本号
     */
    public String getSDKVersion()
    {
        return Constants.SDK_VERSION;
    }

    public OrderResp parseOrder(String result)
    {
        return ResponseParser.parseOrder(result);
    }

    public UserInfo parseLogin(String result)
    {
        return ResponseParser.parseLogin(result);
    }

    public BaseResp parseBase(String result)
    {
        return ResponseParser.parseBase(result);
    }

    public void commLogin(Context context, StringBuilder builder, IReqCallback reqCallback)
    {
        ApiRequestManager.get().commLogin(context, builder, reqCallback);
    }

    public void commGetOrder(Context context, String order, String server, OrderReq orderReq, IReqCallback reqCallback)
    {
        ApiRequestManager.get().commGetOrder(context, order, server, orderReq, reqCallback);
    }

    public void commInitHistoryAccount(Context context, IReqCallback reqCallback)
    {
        ApiRequestManager.get().commInitHistoryAccount(context, reqCallback);
    }

    public void setDebug(boolean debug)
    {
        // Sets a static field on LLLog, so it applies to the whole process rather than to this
        // instance.
        LLLog.DEBUG_LOG = debug;
    }

    public void SDKInitCall(final Context context, final ILLSDKInitCallback callback)
    {
        // The caller's callback runs first, with the same code and message, and only a SUCCESS
        // code then reaches onSDKInitSuccess. A null callback is allowed.
        AppLifecycleManager.get().initSdk(context, new ILLSDKInitCallback()
        {
            @Override
            public void onInitResponse(int code, String msg)
            {
                if (callback != null)
                {
                    callback.onInitResponse(code, msg);
                }

                if (code == Constants.RespCode.SUCCESS)
                {
                    onSDKInitSuccess(context);
                }
            }
        });

        // These steps run once initSdk returns, whatever code it reports, so the receiver is
        // registered even when initialization fails.
        if (context instanceof Activity)
        {
            mainClassName = ((Activity) context).getClass().getName();
        }
        // Android unregisters a receiver only through the Context it was registered on, so
        // onSDKDestroy needs this same context.
        mLlsdkReceiver = new LLSDKReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valsalor.android.paysdk.plugin.ACTION_P_RESULT");
        context.registerReceiver(mLlsdkReceiver, filter);
    }

    /**
     * Empty body, so a successful init has no further effect here.
     */
    private void onSDKInitSuccess(final Context context)
    {
    }

    /**
     * Empty body; both arguments are ignored.
     */
    public void setAdPluginParam(final Context context, final String code)
    {
    }

    public boolean isAd()
    {
        // Any value that StringUtils.isEmpty does not report as empty counts, so "0" makes this
        // true. It is false before readConfig has stored a config.
        return getConfig() != null && !StringUtils.isEmpty(getConfig().getLladswitch());
    }

    public boolean isAdP()
    {
        return getConfig() != null && !StringUtils.isEmpty(getConfig().getLlad_channel());
    }

    public String getWGU()
    {
        return ApiInfoProvider.get().getWgu();
    }

    public void onExit(Context context, ILLSDKExitListener adListener, ILLSDKExitCallback callback)
    {
        // The icon is dismissed before the exit flow starts, and is not shown again here even if
        // the player cancels.
        dismissFloatingView(context);
        AppLifecycleManager.get().exit(context, adListener, callback);
    }

    public void exitProcess(Context context)
    {
        CommAppManager.get().exitProcess(context);
    }

    public void recycleRes()
    {
        mAuthAccessToken = null;
    }

    public void onSDKDestroy(Context context)
    {
        // Unregisters only if SDKInitCall created a receiver, then drops the access token through
        // recycleRes.
        if (mLlsdkReceiver != null)
        {
            context.unregisterReceiver(mLlsdkReceiver);
        }
        recycleRes();
    }

    /**
     * Empty, as are onSDKPause, onSDKStart, onSDKStop, onSDKRestart, onSDKKeyBack, onSDKNewIntent
     * and onSDKActivityResult.
     */
    public void onSDKResume(Context context)
    {
    }

    public void onSDKPause(Context context)
    {
    }

    public void onSDKStart(Context context)
    {

    }

    public void onSDKStop(Context context)
    {
    }

    public void onSDKRestart(Context context)
    {

    }

    public void onSDKKeyBack(Context context)
    {

    }

    public void onSDKNewIntent(Context context, Intent intent)
    {
    }

    public void onSDKConfigurationChanged(Context context, Configuration newConfig)
    {
        // Only a live floating view is told of the configuration change; without one nothing
        // happens.
        if (mFloatingView != null)
        {
            mFloatingView.onConfigurationChanged();
        }
    }

    public void onSDKActivityResult(Context context, int requestCode, int resultCode, Intent data)
    {

    }
}
