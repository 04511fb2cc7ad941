/*
 * Holds one login session: a logged flag, the signed-in user, a role request and a string map of
 * extra data. Plain getters and setters expose these so the object can be stored and passed around
 * as a Serializable value.
 */
package com.garmevex.sdklib.auth;

import com.garmevex.sdklib.open.reqinfo.RoleInfoReq;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 登录访问token
 */
public class AuthAccessToken implements Serializable {

    private boolean mLogged;
    private UserInfo mUserInfo;
    private RoleInfoReq roleInfoReq;
    private HashMap<String, String> extendData;

    public boolean isLogged() {
        return mLogged;
    }

    public void setLogged(boolean logged) {
        mLogged = logged;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    /**
     * Returns an empty string instead of null when no user is set, so callers can use the uid
     * without a null check; getLoginToken follows the same rule for the token.
     */
    public String getLoginUid() {
        return mUserInfo != null ? mUserInfo.getUid() : "";
    }

    public String getLoginToken() {
        return mUserInfo != null ? mUserInfo.getToken() : "";
    }

    public RoleInfoReq getRoleInfoReq() {
        return roleInfoReq;
    }

    public void setRoleInfoReq(RoleInfoReq roleInfoReq) {
        this.roleInfoReq = roleInfoReq;
    }

    public HashMap<String, String> getExtendData() {
        return extendData;
    }

    public void setExtendData(HashMap<String, String> extendData) {
        this.extendData = extendData;
    }

    @Override
    public String toString() {
        return "AuthAccessToken{" +
                "mLogged=" + mLogged +
                ", mUserInfo=" + mUserInfo +
                ", roleInfoReq=" + roleInfoReq +
                ", extendData=" + extendData +
                '}';
    }
}
