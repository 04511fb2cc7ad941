/*
 * Singleton gateway for account calls: each method packs its arguments into a string map and posts
 * it with the given callback through the inherited post method. Every URL except the one for init
 * comes from ApiEndpoints, which returns an empty string until init data is present. So these
 * calls have a real target only after that data exists. init itself posts to a fixed URL from
 * ApiUrls and builds its params by reflecting over a ReqInitBean.
 */
package com.garmevex.sdklib.common.api;

import com.garmevex.sdklib.utils.ZLog;
import com.garmevex.sdklib.utils.network.callback.Callback;

import java.util.HashMap;
import java.util.Map;

// 账号api
public class AccountApi extends BaseCommonApi {
    /**
     * Created on the first getInstance call and shared by every later caller.
     */
    private static AccountApi instance;

    private AccountApi() {

    }

    public static AccountApi getInstance() {
        // The unlocked check skips the lock once the instance exists; the second check inside the
        // lock stops two threads that both saw null from each creating one.
        if (instance == null)
            synchronized (AccountApi.class) {
                if (instance == null) {
                    instance = new AccountApi();
                }
            }
        return instance;
    }

    /**
     * @param data     Base64 编码的账号数据
     * @param verify   设备校验串
     */
    public void register(String data, String verify, Callback callback) {
        // Arguments go into the map unchanged, so a null data or verify is posted as a null value.
        Map<String, String> params = new HashMap<>();
        params.put("data", data);
        params.put("verify", verify);
        post(ApiEndpoints.getInstance().registerUrl(), params, callback);
    }

    /**
     * 登录
     */
    public void login(String account, String password, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        post(ApiEndpoints.getInstance().loginUrl(), params, callback);
    }

    /**
     * 绑定手机号
     */
    public void bindPhone(String uid, String tel, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("tel", tel);
        post(ApiEndpoints.getInstance().bindPhoneUrl(), params, callback);
    }

    /**
     * 检验手机号和验证码
     *
     * @param uid      用户id
     * @param code     验证码
     */
    public void verifyPhone(String uid, String code, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("code", code);
        post(ApiEndpoints.getInstance().verifyPhoneUrl(), params, callback);
    }

    /**
     * 获取密码重置验证码
     */
    public void sendResetCode(String account, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        post(ApiEndpoints.getInstance().sendResetCodeUrl(), params, callback);
    }

    /**
     * 检验用户名和验证码
     *
     * @param account  账号
     * @param code     验证码
     */
    public void verifyResetCode(String account, String code, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("code", code);
        post(ApiEndpoints.getInstance().verifyResetCodeUrl(), params, callback);
    }

    /**
     * 修改密码
     *
     * @param token    密码重置生成的token
     * @param password 修改后的密码
     */
    public void resetPassword(String token, String password, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("password", password);
        post(ApiEndpoints.getInstance().resetPasswordUrl(), params, callback);
    }

    /**
     * 实名认证
     */
    public void authRealName(String uid, String name, String idcard, int cardtype, Callback callback) {
        // Keys differ from the argument names: name is sent as realname and idcard as IDcard with
        // that capitalisation; cardtype becomes text, so 2 is sent as "2".
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("realname", name);
        params.put("IDcard", idcard);
        params.put("cardtype", String.valueOf(cardtype));
        post(ApiEndpoints.getInstance().realNameUrl(), params, callback);
    }

    /**
     * 初始化
     */
    public void init(ReqInitBean reqInitBean, Callback callback) {
        // reqInitBean must not be null, because the next line calls a getter on it. Each declared
        // field becomes a key holding String.valueOf of its value, so a null field is sent as the
        // text "null".
        Map<String, String> params = getPrivateParam(reqInitBean);
        // The reflected init_extend entry is re-keyed as extends from the getter's raw value, so a
        // null stays null here instead of becoming "null". For init_extend "abc", the map ends
        // with extends="abc" and no init_extend key.
        params.put("extends", reqInitBean.getInit_extend());
        params.remove("init_extend");
        // When ZLog.DBG_F_REQ is true the test URL is used, otherwise the release URL; neither
        // passes through ApiEndpoints.
        post((!ZLog.DBG_F_REQ ? ApiUrls.releaseUrl : ApiUrls.testUrl), params, callback);
    }

    public void checkToken(String token, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        post(ApiEndpoints.getInstance().checkTokenUrl(), params, callback);
    }

    /**
     * 提交反馈信息
     */
    public void feedback(String cause, String body, Callback callback) {
        Map<String, String> params = new HashMap<>();
        // A null cause or body is sent as an empty string rather than a null value.
        params.put("cause", cause == null ? "" : cause);
        params.put("body", body == null ? "" : body);
        post(ApiEndpoints.getInstance().feedbackUrl(), params, callback);
    }

    /**
     * 获取数据校验结果
     */
    public void verify(String verify, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("verify", verify);
        post(ApiEndpoints.getInstance().verifyUrl(), params, callback);
    }
}
