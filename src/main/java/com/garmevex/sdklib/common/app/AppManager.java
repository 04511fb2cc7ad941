/*
 * Coordinates SDK lifecycle work for the host app: Application hooks, manifest checks, the SDK
 * init request and two dialogs. onAttachBaseContext and onAppCreate forward to CommAppManager, and
 * onAppCreate first loads configuration through ConfigHelper. initSdk gathers device and app
 * details into a ReqInitBean and posts it through AccountApi. It turns the reply or error into one
 * IZSDKInitCallback result, though a redirect reply shows a dialog instead; a successful reply may
 * also store init data or start ZSDKService. showExitDialog and showRedirectDialog react to
 * DialogUtils button codes and may end the process. The class is a lazily created singleton whose
 * only state is its log tag.
 */
package com.garmevex.sdklib.common.app;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.garmevex.sdklib.auth.AuthAccessToken;
import com.garmevex.sdklib.auth.AuthActivity;
import com.garmevex.sdklib.auth.CommonActivity;
import com.garmevex.sdklib.auth.SDKLibBridge;
import com.garmevex.sdklib.auth.SplashActivity;
import com.garmevex.sdklib.comm.CommAppManager;
import com.garmevex.sdklib.comm.compat.DeviceCompat;
import com.garmevex.sdklib.comm.constant.Constant;
import com.garmevex.sdklib.common.Global;
import com.garmevex.sdklib.common.api.AccountApi;
import com.garmevex.sdklib.common.api.ReqInitBean;
import com.garmevex.sdklib.open.IZSDKExitCallback;
import com.garmevex.sdklib.open.IZSDKExitListener;
import com.garmevex.sdklib.open.IZSDKInitCallback;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.open.ZSDKService;
import com.garmevex.sdklib.open.respinfo.SDKInitResp;
import com.garmevex.sdklib.utils.DeviceUtils;
import com.garmevex.sdklib.utils.DialogUtils;
import com.garmevex.sdklib.utils.NetworkUtils;
import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.ToastUtils;
import com.garmevex.sdklib.utils.ZLog;
import com.garmevex.sdklib.utils.network.callback.StringCallback;
import com.garmevex.sdklib.utils.network.request.Call;
import com.garmevex.sdklib.view.DialogManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;

public class AppManager {

    private final String tag;

    private AppManager() {
        tag = "ZAppManager";
    }

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, and class
     * initialization makes that creation thread-safe without locking.
     */
    private static class InstanceHolder {
        private static final AppManager instance = new AppManager();
    }

    public static AppManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The confirm path tears down in a fixed order: stop ZSDKService, release SDKBridge resources,
     * notify onExitBefore, let exitCallback.onExit or exitProcess handle the exit, then notify
     * onExitAfter. Cancel only reports to exitCallback. The listener and the callback may each be
     * null.
     */
    public void showExitDialog(final Context context, final IZSDKExitListener exitListener,
                               final IZSDKExitCallback exitCallback) {
        // The listener switches on the which values DialogUtils.showSimple passes in: the left
        // button (2) means confirm, the right one (1) cancel, and dismiss (3) is a third outcome.
        DialogUtils.showSimple(context, "确认", "取消", "确定退出游戏？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == DialogUtils.DIALOG_LEFT) {
                    //停止服务
                    CommAppManager.get().recycleServer(context, ZSDKService.class);
                    SDKBridge.get().recycleRes();
                    if (exitListener != null) {
                        exitListener.onExitBefore();
                    }
                    if (exitCallback != null) {
                        exitCallback.onExit();
                    } else {
                        // Without a host callback the SDK exits the process itself, and
                        // onExitAfter comes only after this call.
                        CommAppManager.get().exitProcess(context);
                    }
                    if (exitListener != null) {
                        exitListener.onExitAfter();
                    }

                } else if (which == DialogUtils.DIALOG_RIGHT) {
                    //点了取消
                    if (exitCallback != null) {
                        exitCallback.onCancel();
                    }
                } else if (which == DialogUtils.DIALOG_DISMISS) {

                    // The floating view is shown again only for a logged-in user whose floating
                    // view SDKBridge flags as shown; with no token nothing happens.
                    AuthAccessToken access = SDKBridge.get().getAccess();
                    if (access != null && access.isLogged()) {
                        if (SDKBridge.get().isFloatingShow()) {
                            SDKBridge.get().showFloatingView(context);
                        }
                    }
                }
            }
        });
    }

    /**
     * 是否可以启动悬浮窗视图
     */
    public boolean canShowOverlay(Context context) {
        return checkOverlayPermission(context);
    }

    /**
     * 使用反射检查悬浮窗权限
     */
    public boolean checkOverlayPermission(Context context) {

        // 4.4以下版本根据应用标志位判断
        if (Build.VERSION.SDK_INT < 19) {
            // Below API 19 the answer is whether bit 0x8000000 is set in the application flags,
            // e.g. flags 0x8000044 give true and flags 0x44 give false.
            return (context.getApplicationInfo().flags & 0x8000000) == 0x8000000;
        }
        try {
            Object invoke;
            // 4.4版本及以上使用AppOpsManager的checkOp来判断是否具有悬浮窗权限
            @SuppressLint("WrongConstant")
            Object appOps = context.getSystemService("appops");
            if (appOps == null)
                return false;

            // checkOp(int, int, String) is reached by reflection; getMethod throws
            // NoSuchMethodException rather than returning null, so a missing method ends in the
            // catch and returns false.
            Method method = appOps.getClass().getMethod("checkOp", new Class[]{Integer.TYPE,
                    Integer.TYPE, String.class});

            if (method == null)
                return false;

            // Asks about op 24 for Binder.getCallingUid() and this package; outside a binder call
            // getCallingUid returns this process's own uid.
            invoke = method.invoke(appOps, new Object[]{Integer.valueOf(24), Integer.valueOf(Binder
                    .getCallingUid()), context.getPackageName()});

            if (invoke == null)
                return false;

            int iRes = (Integer) invoke;

            // True only for MODE_ALLOWED; MODE_IGNORED, MODE_ERRORED and MODE_DEFAULT all give
            // false, as does any exception thrown by checkOp.
            return !(iRes != AppOpsManager.MODE_ALLOWED);
        } catch (Exception ignore) {

        }
        return false;
    }

    /**
     * 检查配置信息
     */
    public void checkManifestConfig(Context context) {

        // The five checks below are independent: a missing entry is logged and reported by a debug
        // toast, but nothing is thrown, so later checks still run and startup goes on.
        PackageManager packageManager = context.getPackageManager();

        //检查 Service
        try {
            // Flags 0 only ask whether ZSDKService is declared for this package; this check also
            // catches IllegalArgumentException, which the activity checks do not.
            packageManager.getServiceInfo(new ComponentName(context.getPackageName(),
                    ZSDKService.class.getName()), 0);
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            ZLog.e(this.tag, "checkManifestConfig()->error-配置信息有误-AndroidManifest:service-ZSDKService 没有配置", e);
            AppManager.getInstance().showDebugToast(context.getApplicationContext(),
                    "配置信息有误-AndroidManifest:service-ZSDKService 没有配置");
            e.printStackTrace();
        }


        //检查 AuthActivity
        ComponentName authActivityComponent = new ComponentName(context.getPackageName(),
                AuthActivity.class.getName());
        try {
            packageManager.getActivityInfo(authActivityComponent, 0);

        } catch (PackageManager.NameNotFoundException e) {
            ZLog.e(this.tag, "checkManifestConfig()->error-配置信息有误-AndroidManifest:activity-AuthActivity 没有配置", e);
            AppManager.getInstance().showDebugToast(context.getApplicationContext(),
                    "配置信息有误-AndroidManifest:activity-AuthActivity 没有配置");
            e.printStackTrace();
        }


        //检查 CommonActivity
        ComponentName commonActivityComponent = new ComponentName(context.getPackageName(),
                CommonActivity.class.getName());
        try {
            packageManager.getActivityInfo(commonActivityComponent, 0);

        } catch (PackageManager.NameNotFoundException e) {
            ZLog.e(this.tag, "checkManifestConfig()->error-配置信息有误-AndroidManifest:activity-CommonActivity 没有配置", e);
            AppManager.getInstance().showDebugToast(context.getApplicationContext(),
                    "配置信息有误-AndroidManifest:activity-CommonActivity 没有配置");
            e.printStackTrace();
        }


        //检查 SplashActivity
        ComponentName splashActivityComponent = new ComponentName(context.getPackageName(),
                SplashActivity.class.getName());

        try {
            packageManager.getActivityInfo(splashActivityComponent, 0);
        } catch (PackageManager.NameNotFoundException e) {
            ZLog.e(this.tag, "checkManifestConfig()->error-配置信息有误-AndroidManifest:activity-SplashActivity 没有配置", e);
            AppManager.getInstance().showDebugToast(context.getApplicationContext(),
                    "配置信息有误-AndroidManifest:activity-SplashActivity 没有配置");
            e.printStackTrace();
        }

        //检查 meta_data
        if (StringUtils.isEmpty(Global.getAppId())) {
            AppManager.getInstance().showDebugToast(context.getApplicationContext(),
                    "配置信息有误-AndroidManifest:meta-data-ZSDK_APPID");
        }
        ZLog.e(this.tag, "checkManifestConfig-finish");


    }


    public void showDebugToast(Context context, String msg) {
        // ConfigHelper sets ZLog.DBG_F from zsdk_config.xml or the debug config; with both flags
        // off this method does nothing.
        if (ZLog.DBG_F || ZLog.DEBUG_LOG) {
            ToastUtils.showToast(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
        }
    }



    /**
     * sdk 初始化接口
     */
    public void initSdk(final Context context, final IZSDKInitCallback initCallback) {

        //获取imei
        String imei = DeviceCompat.getIMEI(context);
        String osVer = Build.VERSION.RELEASE;
        // Formatted as real height, an x, then real width, e.g. height 2340 and width 1080 give
        // "2340x1080".
        String displayHeight = new StringBuffer().append(Global.getRealScreenHeight()).append(
                "x").append(Global.getRealScreenWidth()).toString();
        String phoneModel = Build.MODEL;
        //设备制造厂商
        String manufacturer = Build.MANUFACTURER;
        int networkType = NetworkUtils.getNetworkType(context);
        //获取运营商信息
        int simOperator = DeviceUtils.getSimOperator(context);
        //手机软件版本
        String displayVersion = Build.DISPLAY;
        String versionName = DeviceUtils.getVersionName(context);
        String deviceInfo = DeviceUtils.collectDeviceInfo(context);
        int versionCode = DeviceUtils.getVersionCode(context);
        String deviceId = DeviceCompat.getDeviceIdMD5(context);
        //签名
        String sign = AppManager.getInstance().buildDeviceSign(context, deviceId);

        // SIM operator, network type and version code are sent as decimal strings, and the extra
        // fields come from SDKBridge.getInitReqExtends at call time.
        ReqInitBean reqInitBean = new ReqInitBean(imei, displayHeight, osVer, displayVersion,
                phoneModel, manufacturer, String.valueOf(simOperator), String.valueOf(networkType),
                versionName, SDKBridge.get().getInitReqExtends(), deviceInfo, String.valueOf(versionCode), sign);

        AccountApi.getInstance().init(reqInitBean, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleInitResponse((String) response);
            }

            @Override
            public void onAfter() {
                // Closes the dialog tagged "dialog_progress" through DialogManager; initSdk itself
                // never opens it.
                DialogManager.exitDialog(context, "dialog_progress");
            }

            @Override
            public void onError(Call call, Exception e) {
                ZLog.e(tag, "initSdkApi error");
                // ERR_CONFIG and ERR_PARAM are both reported as ERR_CONFIG with a fixed message;
                // every other code becomes ERR_FAIL with an empty message.
                if (call.getCode() == Constant.RespCode.ERR_CONFIG || call.getCode() == Constant.RespCode.ERR_PARAM) {
                    if (initCallback != null) {
                        initCallback.onInitResponse(Constant.RespCode.ERR_CONFIG, "设备配置信息错误");
                    }
                } else {
                    if (initCallback != null) {
                        initCallback.onInitResponse(Constant.RespCode.ERR_FAIL, "");
                    }
                }
            }

            /**
             * 处理初始化接口返回参数
             */
            public void handleInitResponse(String resp) {
                // With no initCallback the reply is not parsed at all, so no init data is stored,
                // ZSDKService is not started and no redirect dialog appears.
                if (initCallback != null) {
                    SDKInitResp sdkInitResp = ResponseParser.parseSDKInitResp(resp);
                    ZLog.e(tag, "initSdkApi response->" + resp + " \n" + "SDKInitResp:" + (sdkInitResp == null ? "null" : sdkInitResp.toString()));
                    if (sdkInitResp != null) {
                        if (sdkInitResp.getCode() == Constant.RespCode.SUCCESS) {
                            SDKInitResp.Data data = sdkInitResp.getData();
                            if (data != null) {
                                SDKLibBridge.get().setInitData(data);

                                //report为1时启动ZSDKService
                                if (data.getReport() == 1) {
                                    context.startService(new Intent(context, ZSDKService.class)
                                            .putExtra(ZSDKService.INTENT_SERVICE_TYPE, ZSDKService.SERVICE_TYPE_UPLOAD_EX));
                                }

                                // A redirect needs both fields, and when it applies the dialog
                                // takes over and initCallback is never called for this reply.
                                if (!StringUtils.isEmpty(data.getRedirect()) && !StringUtils.isEmpty(data.getMessage())) {
                                    showRedirectDialog(context, data.getRedirect(), data.getMessage());
                                    return;
                                }
                            }
                        }
                        // Reached for a success without redirect and for every non-success code,
                        // which is passed through with the server's own message.
                        initCallback.onInitResponse(sdkInitResp.getCode(), sdkInitResp.getMsg());
                    } else {
                        // A reply that ResponseParser cannot turn into an SDKInitResp is reported
                        // as ERR_FAIL.
                        initCallback.onInitResponse(Constant.RespCode.ERR_FAIL, "");
                    }
                }
            }
        });
    }

    /**
     * 初始化接口返回后 Redirect不为空时弹出对话框
     */
    private void showRedirectDialog(Context context, final String url, String msg) {

        // This dialog is built with two false flags, unlike the exit dialog. Both buttons lead to
        // exitProcess. DialogUtils also passes 3 (dismiss) after either button, which must not
        // open the URL again.
        DialogUtils.showSimple(context, "确定", "取消", msg, false, false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogUtils.DIALOG_RIGHT) {
                    SDKBridge.get().exitProcess(context);
                } else if (which == DialogUtils.DIALOG_LEFT) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    try {
                        // The url argument is Base64 text; it is decoded and read as UTF-8 before
                        // being handed to ACTION_VIEW.
                        byte[] decode = Base64.decode(url, Base64.DEFAULT);
                        if (decode != null) {
                            String s = new String(decode, "UTF-8");
                            if ((!StringUtils.isEmpty(s))) {
                                intent.setData(Uri.parse(s));
                                context.startActivity(intent);
                            }
                        }
                        // The process ends whether or not a URL was opened, so an empty decoded
                        // string still leads straight to exit.
                        SDKBridge.get().exitProcess(context);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Application 的onCreate()中调用
     */
    public void onAppCreate(Application application) {
        Log.e(this.tag, "Application-AppOnCreate");
        // All configuration loading happens in onCreate; onAttachBaseContext only loads the device-id library.
        ConfigHelper.getInstance().initAppData(application);
        // CommAppManager's hook runs after initAppData, so Global's init flag, the global data and
        // any cached BaseConfig are already in place.
        CommAppManager.get().AppOnCreate(application);
    }

    /**
     * Application 的attachBaseContext()中调用
     */
    public void onAttachBaseContext(Application application) {
        Log.e(this.tag, "Application-AppAttachBaseContext");
        CommAppManager.get().AppAttachBaseContext(application);
    }

    public String buildDeviceSign(Context context, String deviceId) {
        return "";
    }

}
