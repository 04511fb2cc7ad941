/*
 * Holds process-wide SDK session state in one instance reached through get(). The state is the
 * init flag, the registration and first-login flags, a temporary registered user, the session
 * token, the init response and the floating-view items. The fields are plain and unsynchronized,
 * so each getter returns whatever the last setter stored.
 */
package com.quavavia.sdklib.auth;

import com.quavavia.sdklib.open.respinfo.SDKInitResp;
import com.quavavia.sdklib.view.FloatingViewResp;

import java.util.List;

/**
 * @Description SDK操作桥梁
 */
public class SDKLibBridge {

    /**
     * Holder idiom: the JVM creates the instance when get() first touches InstanceHolder, and
     * class initialization runs only once.
     */
    private static class InstanceHolder {
        private static final SDKLibBridge instance = new SDKLibBridge();
    }

    private boolean initialized;
    /**
     * Both flags are false until they are set through setIsRegisterLogin and setIsFirstLogin.
     */
    private boolean registerLogin, firstLogin;
    private UserInfo tempRegisterUser;
    private String sessionToken;

    private SDKInitResp initResp;
    /**
     * The setter stores the caller's list reference itself, so later changes to that list show up
     * here.
     */
    private List<FloatingViewResp.FloatingViewItem> floatingViewItems;

    public boolean getInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean getRegisterLogin() {
        return registerLogin;
    }

    public void setIsRegisterLogin(boolean registerLogin) {
        this.registerLogin = registerLogin;
    }

    public boolean getFirstLogin() {
        return firstLogin;
    }

    public void setIsFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    public UserInfo getTempRegisterUser() {
        return tempRegisterUser;
    }

    public void setTempRegisterUser(UserInfo tempRegisterUser) {
        this.tempRegisterUser = tempRegisterUser;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public List<FloatingViewResp.FloatingViewItem> getFloatingViewItems() {
        return floatingViewItems;
    }

    public void setFloatingViewItems(List<FloatingViewResp.FloatingViewItem> floatingViewItems) {
        this.floatingViewItems = floatingViewItems;
    }

    public void setInitResp(SDKInitResp initResp) {
        // A null argument is ignored, so an earlier init response is kept and this setter cannot
        // clear it.
        if (initResp != null) {
            this.initResp = initResp;
        }
    }

    public SDKInitResp getInitResp() {
        return initResp;
    }

    public static SDKLibBridge get() {
        return InstanceHolder.instance;
    }

}
