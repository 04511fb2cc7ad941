/*
 * A process-wide singleton that the SDK's public API delegates to. It loads and checks
 * configuration, fills Global state, relays login and pay results to registered callbacks, and
 * shows or hides the floating view. check should run before getAccess or getConfig is read: it
 * creates a fresh AuthAccessToken holding an empty RoleInfoReq, fills Global data if the app is
 * not yet initialized, then reads the config and checks the manifest. sdkInitCall requests
 * permissions and then starts AppManager init whatever the grant result. Each relay method does
 * nothing while its callback is null.
 */
package com.garmevex.sdklib.open;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.garmevex.sdklib.auth.AuthAccessToken;
import com.garmevex.sdklib.auth.SDKLibBridge;
import com.garmevex.sdklib.auth.UserInfo;
import com.garmevex.sdklib.comm.CommAppManager;
import com.garmevex.sdklib.comm.bean.BaseResp;
import com.garmevex.sdklib.comm.constant.Constant;
import com.garmevex.sdklib.common.Global;
import com.garmevex.sdklib.common.api.ApiEndpoints;
import com.garmevex.sdklib.common.api.ApiUrls;
import com.garmevex.sdklib.common.api.IReqCallback;
import com.garmevex.sdklib.common.api.SdkRequester;
import com.garmevex.sdklib.common.app.AppManager;
import com.garmevex.sdklib.common.app.ConfigHelper;
import com.garmevex.sdklib.common.app.ResponseParser;
import com.garmevex.sdklib.common.bean.BaseConfig;
import com.garmevex.sdklib.common.bean.RoleDefault;
import com.garmevex.sdklib.crash.CrashHandler;
import com.garmevex.sdklib.open.reqinfo.OrderReq;
import com.garmevex.sdklib.open.reqinfo.RoleInfoReq;
import com.garmevex.sdklib.open.respinfo.OrderResp;
import com.garmevex.sdklib.open.respinfo.UserResp;
import com.garmevex.sdklib.permission.base.KPermission;
import com.garmevex.sdklib.permission.base.KPermissionActionAbs;
import com.garmevex.sdklib.utils.DensityUtils;
import com.garmevex.sdklib.utils.DeviceUtils;
import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.ZLog;
import com.garmevex.sdklib.view.FloatingView;

import java.util.List;

public class SDKBridge {
    /**
     * Log tag taken from the runtime simple class name.
     */
    private final String TAG = this.getClass().getSimpleName();
    private IHandlerCallback iHandlerCallback;
    /**
     * Target of the login and pay relays; it stays null until setZsdkCallback is called.
     */
    private IZSDKCallback zsdkCallback;
    private AuthAccessToken mAuthAccessToken;
    private String mainClassName;
    private CrashHandler mCrashHandler;
    private String mInitReqExtends;

    private FloatingView mFloatingView;

    /**
     * Private, so the holder's instance is the only SDKBridge.
     */
    private SDKBridge() {
    }

    public static SDKBridge get() {
        // The JVM initializes InnerSingleton on the first call here, so the instance is created
        // lazily, exactly once, even with concurrent callers.
        return InnerSingleton.instance;
    }

    public String getInitReqExtends() {
        return mInitReqExtends;
    }

    public void setInitReqExtends(String mInitReqExtends) {
        this.mInitReqExtends = mInitReqExtends;
    }

    private static class InnerSingleton {
        private static final SDKBridge instance = new SDKBridge();
    }

    public IHandlerCallback getHandlerCallback() {
        return this.iHandlerCallback;
    }

    public void setHandlerCallback(IHandlerCallback call) {
        this.iHandlerCallback = call;
    }

    public IZSDKCallback getZsdkCallback() {
        return this.zsdkCallback;
    }

    public void setZsdkCallback(IZSDKCallback zsdkcallback) {
        this.zsdkCallback = zsdkcallback;
    }

    public boolean isZSDKCallbackNotNull() {
        return zsdkCallback != null;
    }

    /**
     * Failure codes and text pass through unchanged; with no callback registered the result is
     * dropped.
     */
    public void payFailedCallback(int result, String desc) {
        if (isZSDKCallbackNotNull()) {
            getZsdkCallback().onPayFailure(result, desc);
        }
    }

    public void loginFailedCallback(int result, String desc) {
        if (isZSDKCallbackNotNull()) {
            getZsdkCallback().onLoginFailure(result, desc);
        }
    }

    public void paySuccCallback() {
        if (isZSDKCallbackNotNull()) {
            getZsdkCallback().onPayResponse();
        }
    }

    public void loginSuccCallback(UserResp info) {
        if (isZSDKCallbackNotNull()) {
            getZsdkCallback().onLoginSuccess(info);
        }
    }

    /**
     * Goes to the IHandlerCallback, not to the IZSDKCallback used by loginSuccCallback.
     */
    public void callLoginSuc(boolean flag) {
        if (getHandlerCallback() != null) {
            getHandlerCallback().onLogin(flag);
        }
    }

    public void callRegSuc(boolean flag) {
        if (getHandlerCallback() != null) {
            getHandlerCallback().onRegister(flag);
        }
    }

    /**
     * 读取配置并检查[AndroidManifest]文件的 meta-data 配置
     *
     * @param ctx
     * @param <T>
     * @return
     */
    public <T extends BaseConfig> T check(Context ctx) {
        // Passes a null config class, so the returned type depends on how ConfigHelper.getConfig
        // handles null.
        return check(ctx, null);
    }

    public <T extends BaseConfig> T check(Context ctx, Class<T> confClass) {
        // The prefix is set first so that every log line from the steps below carries it.
        ZLog.setMsgPrefix("[ZSDK]-");
        // Every call replaces the token, so any earlier login state stored in it is discarded.
        setAccess(new AuthAccessToken());
        getAccess().setRoleInfoReq(new RoleInfoReq());

        // Global data is filled only on the first initialization; later calls keep the existing
        // context and screen size.
        if (!Global.isAppInit()) {
            //初始化全局变量
            initGlobalData(ctx);
        }
        //检查资源配置
        T config = confCheck(ctx, confClass);
        //[AndroidManifest]文件的 meta-data 配置检查
        AppManager.getInstance().checkManifestConfig(ctx);
        return config;
    }

    public void initGlobalData(Context ctx) {
        // Called from check, isAppInit is false, so the application context is stored; a direct
        // call after init stores ctx as given.
        Global.setContext(Global.isAppInit() ? ctx : ctx.getApplicationContext());
        Global.setRealScreenHeight(DensityUtils.getRealScreenH(ctx));
        Global.setRealScreenWidth(DensityUtils.getRealScreenW(ctx));
        // The manifest is read only while no app id is set. A missing ZSDK_APPID stores "", so the
        // next call reads it again.
        if (StringUtils.isEmpty(Global.getAppId())) {
            Object appId = DeviceUtils.getMetaData(ctx, "ZSDK_APPID");
            // String.valueOf turns a non-string meta-data value, such as an Integer, into its
            // text.
            Global.setAppId(appId == null ? "" : String.valueOf(appId));
        }
    }

    /**
     * 检查参数配置是否有误，达到一定条件时弹出Toast提示
     *
     * @param ctx
     * @param confClass
     * @return
     */
    public <T extends BaseConfig> T confCheck(Context ctx, Class<T> confClass) {
        // readConfig also stores the result in ConfigHelper, which getConfig, isAd and isAdP read
        // later.
        T config = readConfig(ctx, confClass);
        // Debug config is loaded even when no config object was read.
        getDebugConfig(ctx);
        if (config != null) {
            ZLog.e(TAG, "config info:" + config.toString());
            String init_u = config.getZsdk_init_u();
            if (!StringUtils.isEmpty(init_u)) {
                // Replaces the static URL for everything that reads ApiUrls.releaseUrl afterwards.
                ApiUrls.releaseUrl = init_u;
            }
            if (!Global.isAppInit()) {
                // Skipped once the app is initialized, so Global keeps its earlier channel values.
                setGlobalChannelData(config.getZsdkcl(), config.getZsdkfg(), config.getZsdk_v_code(), config.getZsdk_v_name());
            }
        }
        ZLog.e(TAG, "ZSDK_APPID:" + Global.getAppId()
                + " ZSDK_CHANNEL:" + Global.getChannelId()
                + " ZSDK_FLAG:" + Global.getSdkFlag());
        if (StringUtils.isEmpty(Global.getAppId())) {
            // A missing app id only raises a debug toast; init still continues.
            AppManager.getInstance().showDebugToast(ctx.getApplicationContext(), "配置信息有误-AndroidManifest:meta-data-ZSDK_APPID");
        }
        // The defaults are applied after setGlobalChannelData. For example, an empty zsdkcl stores
        // "" and is then replaced with Constant.DEFAULT_ZSDKCL.
        if (StringUtils.isEmpty(Global.getChannelId())) {
            Global.setChannelId(Constant.DEFAULT_ZSDKCL);
        }
        if (StringUtils.isEmpty(Global.getSdkFlag())) {
            Global.setSdkFlag(Constant.DEFAULT_ZSDKFG);
        }

        // May be null; the defaults above are applied anyway.
        return config;
    }

    public <T extends BaseConfig> T readConfig(Context ctx, Class<T> confClass) {
        BaseConfig baseConfig = ConfigHelper.getInstance().getConfig(ctx, confClass);
        //设置全局设置值
        ConfigHelper.getInstance().setBaseConfig(baseConfig);
        // The cast is unchecked after erasure, so a config of the wrong class fails only where the
        // caller assigns it to a concrete type.
        return (T) baseConfig;
    }

    public boolean isAd() {
        return getConfig() != null && !StringUtils.isEmpty(getConfig().getZsdkadswitch());
    }

    public boolean isAdP() {
        return getConfig() != null && !StringUtils.isEmpty(getConfig().getZsdk_01_adChannel());
    }

    public BaseConfig getConfig() {
        return ConfigHelper.getInstance().getBaseConfig();
    }

    public void getDebugConfig(Context ctx) {
        ConfigHelper.getInstance().loadDebugConfig(ctx);
    }

    public int getSO(Context ctx) {
        return ConfigHelper.getInstance().getSdkType(ctx);
    }

    public int getVerCode(Context ctx) {
        return ConfigHelper.getInstance().getVerCode(ctx);
    }

    public String getVerName(Context ctx) {
        return ConfigHelper.getInstance().getVerName(ctx);
    }

    /**
     * 设置Global静态全局值
     *
     * @param cl
     * @param fg
     * @param verCode
     * @param verName
     */
    public void setGlobalChannelData(String cl, String fg, String verCode, String verName) {
        Global.setChannelId(cl);
        Global.setSdkFlag(fg);
        // Examples: "12" gives 12, "1.2" throws NumberFormatException and gives 1, and null or ""
        // gives 1.
        if (StringUtils.isEmpty(verCode)) {
            Global.setVerCode(1);
        } else {
            try {
                Global.setVerCode(Integer.parseInt(verCode));
            } catch (NumberFormatException e) {
                Global.setVerCode(1);
            }
        }
        // Stored exactly as given, null included.
        Global.setVerName(verName);
    }

    /**
     * 检测支付参数有效性
     *
     * @param ctx
     * @param orderReq
     * @return
     */
    public boolean checkOrderParam(Context ctx, OrderReq orderReq, boolean onCall) {
        return SdkRequester.getInstance().checkOrder(ctx, orderReq, onCall);
    }

    /**
     * 设置默认值
     *
     * @param roleInfoReq
     */
    public void setRoleDataOrDefault(RoleInfoReq roleInfoReq) {
        setRoleDataOrDefault(roleInfoReq, null);
    }

    /**
     * 设置默认值
     *
     * @param roleInfoReq
     * @param roleDefault
     */
    public void setRoleDataOrDefault(RoleInfoReq roleInfoReq, RoleDefault roleDefault) {
        // roleDefault is null when called through the one-argument overload; handling of that case
        // is left to fillRoleDefaults.
        SdkRequester.getInstance().fillRoleDefaults(roleInfoReq, roleDefault);
    }

    public AuthAccessToken getAccess() {
        return mAuthAccessToken;
    }

    public void setAccess(AuthAccessToken authAccessToken) {
        this.mAuthAccessToken = authAccessToken;
    }

    public void recycleRes() {
        // Only the token is cleared, so getAccess returns null until check runs again; callbacks
        // and the floating view stay as they are.
        mAuthAccessToken = null;
    }

    public void initCrashHandler(Context ctx) {
        mCrashHandler = new CrashHandler(ctx);
    }

    public void loginSucc(Context ctx) {

    }

    public void regSucc(Context ctx) {

    }

    /**
     * Read and written only through its accessors; nothing in this class checks it.
     */
    private boolean floatingShow;

    public void showFloatingView(Context ctx) {
        if (Global.isFloatingPOpen()) {
            // When hide succeeds, dismiss sets the field to null, so a new FloatingView is built
            // with the current ctx. It is reused only if hide threw.
            dismissFloatingView(ctx);
            try {
                if (mFloatingView == null) {
                    mFloatingView = new FloatingView(ctx);
                }
                mFloatingView.rebuild();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void dismissFloatingView(Context ctx) {
        // With the floating option off, an existing view is left untouched; destroyFloatingView
        // removes it unconditionally.
        if (Global.isFloatingPOpen()) {
            try {
                if (mFloatingView != null) {
                    mFloatingView.hide();
                }
                // Reached only if hide did not throw.
                mFloatingView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void destroyFloatingView(Context ctx) {
        if (mFloatingView != null) {
            // Uses removeView rather than hide, and runs whatever the floating option is set to.
            mFloatingView.removeView();
        }
        mFloatingView = null;
    }

    public void refreshFloatingView(Context ctx) {
        // Does nothing when no view exists; it never creates one.
        if (mFloatingView != null) {
            mFloatingView.showIfAllowed();
        }
    }

    public boolean isFloatingShow() {
        return floatingShow;
    }

    public void setFloatingShow(boolean floatingShow) {
        this.floatingShow = floatingShow;
    }

    public boolean isAppFloatingShow() {
        return appFloatingShow;
    }

    public void setAppFloatingShow(boolean appFloatingShow) {
        this.appFloatingShow = appFloatingShow;
    }

    /**
     * Starts true, while floatingShow starts false.
     */
    private boolean appFloatingShow = true;

    public String getMainClassName() {
        // Null until sdkInitCall's permission callback has run.
        return mainClassName;
    }

    public void setAdPluginParam(Context mainActivity, String plugin_param) {
    }

    public BaseResp parseBase(String data) {
        return ResponseParser.parseBaseResp(data);
    }

    public OrderResp parseOrder(String str) {
        return ResponseParser.parseOrderResp(str);
    }

    public UserInfo parseLogin(String str) {
        return ResponseParser.parseUserInfo(str);
    }

    public void loginSuccessfulAfter(UserInfo userinfo) {
        SDKLibBridge.get().saveLoginUser(userinfo);
    }

    public void commLogin(Context ctx, StringBuilder sb, IReqCallback callback) {
        SdkRequester.getInstance().login(ctx, sb, callback);
    }

    public void commGetOrder(Context ctx, String uid, String extend, OrderReq orderReq, IReqCallback callback) {
        SdkRequester.getInstance().requestOrder(ctx, uid, extend, orderReq, callback);
    }

    /**
     * 设置日志打印
     *
     * @param isDebug
     */
    public void setDebug(boolean isDebug) {
        // Static flag, so it switches logging for the whole process.
        ZLog.DEBUG_LOG = isDebug;
    }

    public String getWGU() {
        return ApiEndpoints.getInstance().getH5Url();
    }

    public void sdkInitCall(final Activity activity, final IZSDKInitCallback callback) {
        // onFinished ignores isGranted and the list, so init starts whether or not the permissions
        // were granted.
        KPermission.with(activity).permission("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE").execute(new KPermissionActionAbs() {
            @Override
            public void onFinished(boolean isGranted, List<String> permissionList) {
                AppManager.getInstance().initSdk(activity, new IZSDKInitCallback() {
                    @Override
                    public void onInitResponse(int code, String msg) {
                        // The caller's callback is optional and is told before the success hook
                        // runs.
                        if (callback != null) {
                            callback.onInitResponse(code, msg);
                        }
                        // The success hook runs only for Constant.RespCode.SUCCESS; any other code
                        // reaches only the caller's callback.
                        if (code == Constant.RespCode.SUCCESS) {
                            onSDKInitSuccess(activity);
                        }
                    }
                });
                // Set after initSdk is started, so a callback that initSdk fires synchronously
                // still sees the previous mainClassName.
                SDKBridge.this.mainClassName = activity.getClass().getName();
            }
        });
    }

    private void onSDKInitSuccess(Activity activity) {

    }

    public String getSDKVersion() {
        return Constant.SDK_VERSION;
    }

    public void onSDKActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onSDKKeyBack(Activity activity) {
    }

    public void onSDKResume(Activity activity) {
    }

    public void onSDKNewIntent(Activity activity, Intent intent) {
    }

    public void onSDKRestart(Activity activity) {
    }

    public void onSDKStop(Activity activity) {
    }

    public void onSDKStart(Activity activity) {
    }

    public void onSDKPause(Activity activity) {
    }

    public void onSDKConfigurationChanged(Context context, Configuration configuration) {
        if (mFloatingView != null) {
            // Only an existing view is refreshed; none is created on a configuration change.
            mFloatingView.refresh();
        }
    }

    public void onSDKDestroy(Activity activity) {
        // Destroy only drops the access token; the floating view has its own destroyFloatingView.
        recycleRes();
    }

    public void onExit(Context context, IZSDKExitListener iZSDKExitListener, IZSDKExitCallback callback) {
        // The floating view is dismissed, when the floating option is on, before the exit dialog
        // is shown.
        dismissFloatingView(context);
        AppManager.getInstance().showExitDialog(context, iZSDKExitListener, callback);
    }

    public void exitProcess(Context context) {
        CommAppManager.get().exitProcess(context);
    }

    public void appOnCreate(Application app) {
        AppManager.getInstance().onAppCreate(app);
    }

    public void appAttachBaseContext(Application app) {
        AppManager.getInstance().onAttachBaseContext(app);
    }
}
