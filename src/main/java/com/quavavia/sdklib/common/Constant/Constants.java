/*
 * Collects shared constants: plugin package, activity and action names, intent extra keys and
 * result values, the password and signing keys, and pay mode ids. It also holds default channel
 * and flag values, preference keys, Android resource type names and response codes. BaseApi
 * appends SIGN_KEY to the sorted parameter values before hashing and reports signing failures with
 * RespCode.ERR_PARAM. BaseCommonApi reports a missing device id with ERR_CONFIG.
 */
package com.quavavia.sdklib.common.Constant;

public class Constants {
    /**
     * 精灵插件资源名
     */
    public static final String PLUGIN_P_PAG = "com.valsalor.android.paysdk.plugin";
    /**
     * 精灵插件显示Activity
     */
    public static final String PLUGIN_P_SHOW_MAIN_VIEW = PLUGIN_P_PAG + ".TransactActivity";

    /**
     * 精灵插件显示Action
     */
    public static final String ACTION_PLUGIN_P_VIEW = PLUGIN_P_PAG + ".ACTION_P";

    /**
     * 精灵插件支付结果Action
     */
    public static final String ACTION_PLUGIN_P_RESULT = PLUGIN_P_PAG + ".ACTION_P_RESULT";

    public static final String INTENT_PLUGIN_P_STATUS = "llplugin_p_status";
    public static final String INTENT_PLUGIN_P_MSG = "llplugin_p_msg";

    public static final int PLUGIN_P_CALLBACK_SUCCESS = 1;
    public static final int PLUGIN_P_CALLBACK_FAILED = 2;

    /**
     * The request signing in BaseApi uses SIGN_KEY, not this key.
     */
    public static final String PWD_KEY = "YOUR_PWD_KEY";

    /**
     * Changing this value changes every sign BaseApi computes, since it is appended after the
     * sorted parameter values.
     */
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";

    /**
     * 支付渠道
     */
    public static final int PAY_MODE_H5 = 1;
    /**
     * These two values, 1 and 3, are the entries of PlyMode below; no mode 2 is defined here.
     */
    public static final int PAY_MODE_YYB = 3;

    /**
     * app_id metadata 在application中的key
     */
    public static final String LLSDK_APPID_KEY = "LL_APPID";

    /**
     * 默认渠道id
     */
    public static final String DEFAULT_LLSDKCL = "1";
    /**
     * 默认的标志符
     */
    public static final String DEFAULT_LLSDKFG = "DEFAULT";
    /**
     * sdk版本号
     */
    public static final String SDK_VERSION = "2.1.0";

    /**
     * 支持的支付渠道列表
     */
    public static int[] PlyMode = {PAY_MODE_H5, PAY_MODE_YYB};

    /**
     * the first start sp key
     */
    public static final String SP_FIRST_START = "sp_llsdk_first_start";

    /**
     * time of open floatingview sp key
     */
    public static final String SP_FLOATINGVIEW_TIME = "sp_llsdk_floatingview_time";

    /**
     * the first logged sp key
     */
    public static final String SP_ALREADY_LOGGED = "sp_llsdk_already_logged";

    /**
     * 资源id
     */
    public interface ResId {
        /**
         * The values match Android resource type names such as layout, drawable and string, as
         * used when resolving a resource id by name.
         */
        String RES_TYPE_ID = "id";
        String RES_TYPE_LAYOUT = "layout";
        String RES_TYPE_DRAWABLE = "drawable";
        String RES_TYPE_ANIM = "anim";
        String RES_TYPE_STYLE = "style";
        String RES_TYPE_COLOR = "color";
        String RES_TYPE_STRING = "string";
    }

    /**
     * 请求与响应编码
     */
    public interface RespCode {
        /**
         * 请求成功
         */
        int SUCCESS = 1;
        /**
         * 参数错误
         */
        int ERR_PARAM = 2;
        /**
         * 验签失败
         */
        int ERR_VERIFY_FAIL = 3;

        /**
         * token不合法
         */
        int ERR_TOKEN = 101;

        /**
         * token过期
         */
        int ERR_TOKEN_OVERDUE = 102;

        /**
         * 该账号已经注册
         */
        int ERR_ACCOUNT_EXIST = 103;

        /**
         * 渠道错误
         */
        int ERR_CHANNEL = 104;

        /**
         * 账号与密码不匹配
         */
        int ERR_ACCOUNT_PWD = 105;

        /**
         * 该账号不存在
         */
        int ERR_ACCOUNT_NO_EXIST = 106;
        /**
         * 该手机已经绑定
         */
        int ERR_BIND_ACCOUNT_PHONE_EXIST = 107;

        int ERR_SMS_SEND = 108;
        int ERR_VERIFY_NUM = 109;

        /**
         * 配置错误
         */
        int ERR_CONFIG = 10;

        /**
         * 网络异常
         */
        int ERR_NETWORK = 11;

        /**
         * 登录尚未初始化
         */
        int ERR_NO_LOGGED = 12;

        /**
         * 登录已经初始化
         */
        int ERR_LOGGED = 13;

        /**
         * 支付方式错误
         */
        int ERR_PAY_MODE = 15;

        /**
         * 不能重复下单
         */
        int ERR_PAY_ORDER = 201;

        /**
         * 请求或响应失败
         */
        int ERR_FAIL = 99;
    }
}
