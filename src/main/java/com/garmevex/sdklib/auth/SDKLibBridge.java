/*
 * Process-wide holder for SDK state shared between the auth screens: readiness, the registration
 * hand-off, the first-login flag, session data, floating-window buttons and init data. get()
 * returns one instance, created lazily when the holder class loads. saveLoginUser writes the
 * signed-in user into the access token from SDKBridge and clears the registration hand-off.
 */
package com.garmevex.sdklib.auth;

import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.open.respinfo.SDKInitResp;
import com.garmevex.sdklib.view.FloatingViewResp;

import java.util.List;

/**
 * 全局数据传递对象。
 */
public class SDKLibBridge {

    private SDKInitResp.Data initData;

    /**
     * The JVM initialises this holder class on first use of get(), which creates the instance
     * exactly once.
     */
    private static class SingletonHolder {
        private static final SDKLibBridge instance = new SDKLibBridge();
    }
    private boolean sdkReady;
    public static SDKLibBridge get() {
        return SDKLibBridge.SingletonHolder.instance;
    }

    public boolean isSdkReady() {
        return sdkReady;
    }

    public void setSdkReady(boolean sdkReady) {
        this.sdkReady = sdkReady;
    }

    /**
     * Set after registering so the login page can sign in the new user from tempRegisterUser;
     * cleared after a password change or a saved login.
     */
    private boolean registerLogin;
    // 是否首次登录
    private boolean firstLogin;
    // 快速注册成功后，自动登录
    private UserInfo tempRegisterUser;

    // session data
    private String sessionData;

    // 悬浮窗按钮数据，用于用户中心
    private List<FloatingViewResp.FloatingData.ButtonData> floatingButtons;

    public boolean isRegisterLogin() {
        return registerLogin;
    }

    public void setIsRegisterLogin(boolean registerLogin) {
        this.registerLogin = registerLogin;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setIsFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    public UserInfo getTempRegisterUser() {
        return tempRegisterUser;
    }

    public void setTempRegisterUser(UserInfo registerUser) {
        this.tempRegisterUser = registerUser;
    }

    public String getSessionData() {
        return sessionData;
    }

    public void setSessionData(String sessionData) {
        this.sessionData = sessionData;
    }

    public List<FloatingViewResp.FloatingData.ButtonData> getFloatingButtons() {
        return floatingButtons;
    }

    public void setFloatingButtons(List<FloatingViewResp.FloatingData.ButtonData> floatingButtons) {
        this.floatingButtons = floatingButtons;
    }

    public void setInitData(SDKInitResp.Data initData) {
        // A null argument is ignored, so earlier init data stays.
        if (initData != null) {
            this.initData = initData;
        }
    }

    public SDKInitResp.Data getInitData() {
        return initData;
    }

    // 保存登录用户信息
    public void saveLoginUser(UserInfo user) {
        // Nothing is saved when SDKBridge has no access token; otherwise the password is blanked
        // before the user is stored in the token.
        AuthAccessToken accessToken = SDKBridge.get().getAccess();
        if (accessToken != null) {
            accessToken.setLogged(true);
            setIsFirstLogin(false);
            setIsRegisterLogin(false);
            setTempRegisterUser(null);
            user.setPassword("");
            accessToken.setUserInfo(user);
        }
    }
}
