/*
 * Serializable session state for the auth module: the logged flag, the user info returned by
 * login, the reported role info and an extension map. getLoginUid and getLoginToken read through
 * UserInfo and give an empty string while no UserInfo is set. toString joins all four fields.
 */
package com.quavavia.sdklib.auth;

import com.quavavia.sdklib.open.reqinfo.RoleInfoReq;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 鉴权模块信息
 */
public class AuthAccessToken implements Serializable {


    /** 登录成功 */
    private boolean mLogged;
    /** 登录成功返回的用户信息 */
    private UserInfo mUserInfo;

    /** 角色信息 */
    private RoleInfoReq roleInfoReq;
    /** 拓展信息 */
    private HashMap<String, String> extendData;

    public boolean isLogged() {
        return mLogged;
    }

    public void setLogged(boolean mLogged) {
        this.mLogged = mLogged;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfo mUserInfo) {
        this.mUserInfo = mUserInfo;
    }

    /**
     * Gives "" instead of throwing when no UserInfo has been stored yet.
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

    /**
     * Returns the stored map itself, so changes made by the caller affect this token.
     */
    public HashMap<String, String> getExtendData() {
        return extendData;
    }

    public void setExtendData(HashMap<String, String> extendData) {
        this.extendData = extendData;
    }

    /**
     * Null fields print as "null"; nested values use their own toString.
     */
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
