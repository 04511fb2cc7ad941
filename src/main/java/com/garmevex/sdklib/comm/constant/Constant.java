/*
 * Shared constants: default channel and sub flag values, intent actions and extra keys for the
 * download and embedded-plugin broadcasts, pay modes, preference keys, result codes and resource
 * type names. Several names are built from others, so changing a base such as PLUGIN_P_PAG also
 * changes every name composed from it.
 */
package com.garmevex.sdklib.comm.constant;

/**
 * 通用常量
 */
public class Constant {
    // 默认value值
    public static final String DEFAULT_ZSDKFG = "DEFAULT";
    /**
     * The channel default is the string "1", not a number, while the sub flag default is a word.
     */
    public static final String DEFAULT_ZSDKCL = "1";


    // appid 保存SDK，APPID
    public static final String ZSDK_APPID_KEY = "ZSDK_APPID";
    // 密钥
    public static final String PWD_KEY = "YOUR_PWD_KEY";
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";
    public static final String SDK_VERSION = "4.0.3";



    // 下载APK结果广播ACTION
    public static final String ACTION_DOWNLOAD_APK_RESULT = "com.garmevex.android.download.apk.ACTION_RESULT";
    public static final String CLAZZ_CALLAPP = "com.garmevex.openapi.CallApp";

    /**
     * Holds the same action string as ACTION_DOWNLOAD_APK_RESULT, so an intent filter built from
     * either name matches the broadcasts DownloadTask sends.
     */
    public static final String ACTION__RESULT = "com.garmevex.android.download.apk.ACTION_RESULT";

    // 内嵌插件参数
    public static final String PLUGIN_P_PAG = "com.garmevex.android.paysdk.plugin";
    /**
     * Built by appending to PLUGIN_P_PAG, giving
     * com.garmevex.android.paysdk.plugin.TransactActivity; the two actions below follow the same
     * pattern.
     */
    public static final String PLUGIN_P_SHOW_MAIN_VIEW = PLUGIN_P_PAG + ".TransactActivity";
    public static final String ACTION_PLUGIN_P_VIEW = PLUGIN_P_PAG + ".ACTION_P";
    public static final String ACTION_PLUGIN_P_RESULT = PLUGIN_P_PAG + ".ACTION_P_RESULT";
    public static final String INTENT_PLUGIN_P_STATUS = "zsdkplugin_p_status";
    public static final String INTENT_PLUGIN_P_MSG = "zsdkplugin_p_msg";
    /**
     * Integer outcomes for the plugin callback, kept apart from RespCode, where 1 also means
     * success but failures use other numbers.
     */
    public static final int PLUGIN_P_CALLBACK_SUCCESS = 1;
    public static final int PLUGIN_P_CALLBACK_FAILED = 2;
    // 过滤打印异常的包名
    public static final String CLAZZ_FILTER_EXCEPTION_PKG = "com.garmevex.";

    // 支付方式
    public static final int PAY_MODE_H5 = 1;
    public static final int PAY_MODE_YYB = 3;
    /**
     * Lists the supported pay modes, H5 (1) and 3; the array is not final, so its contents and the
     * reference can be changed at runtime.
     */
    public static int[] PlyMode = new int[]{PAY_MODE_H5, PAY_MODE_YYB};

    // 首次启动标志
    public static final String SP_FIRST_START = "sp_zsdk_first_start";
    // 用户是否已经登录
    public static final String SP_ALREADY_LOGGED = "sp_zsdk_already_logged";
    // 悬浮窗时间
    public static final String SP_FLOATINGVIEW_TIME = "sp_zsdk_floatingview_time";


    //返回结果码
    public interface RespCode {
        // 成功
        public static final int SUCCESS = 1; // 成功
        // 公共错误
        public static final int ERR_FAIL = 99; //异常
        public static final int ERR_PARAM = 2;	//参数错误
        public static final int ERR_VERIFY_FAIL = 3; //验签错误
        public static final int ERR_CONFIG = 10;   //配置问题，网关
        public static final int ERR_NETWORK = 11;  //请求超时
        public static final int ERR_NO_LOGGED = 12; //用户未登录
        public static final int ERR_LOGGED = 13; //用户已登录
        public static final int ERR_PAY_MODE = 15; //支付方式不支持
        public static final int ERR_TOKEN = 101; //TOKEN错误
        public static final int ERR_TOKEN_OVERDUE = 102; //TOKEN过期
        public static final int ERR_ACCOUNT_EXIST = 103; //注册的时候用户已存在。
        public static final int ERR_CHANNEL = 104; //渠道商不存在。
        public static final int ERR_ACCOUNT_PWD = 105; //账号密码不对
        public static final int ERR_ACCOUNT_NO_EXIST = 106; //账号不存在
        public static final int ERR_BIND_ACCOUNT_PHONE_EXIST = 107; //手机号码已经被绑定为账号
        public static final int ERR_SMS_SEND = 108; //短信发送失败
        public static final int ERR_VERIFY_NUM = 109; //短信验证码错误

        //支付
        public static final int ERR_PAY_ORDER = 201; // 下单错误
    }

    // 资源ID常量
    public interface ResId {
        /**
         * These strings are Android's resource type names, the type argument used when a resource
         * ID is looked up by name.
         */
        public static final String RES_TYPE_DRAWABLE = "drawable";
        public static final String RES_TYPE_LAYOUT = "layout";
        public static final String RES_TYPE_ID = "id";
        public static final String RES_TYPE_STRING = "string";
        public static final String RES_TYPE_COLOR = "color";
        public static final String RES_TYPE_ANIM = "anim";
        public static final String RES_TYPE_STYLE = "style";
    }
}
