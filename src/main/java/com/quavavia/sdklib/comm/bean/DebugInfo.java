/*
 * Carries four debug settings: two integer flags, a request URL and an app id, set through the
 * full constructor or the setters. The no-argument constructor leaves the flags at 0 and the
 * strings null. toString prints all four fields and quotes the two strings.
 */
package com.quavavia.sdklib.comm.bean;

import java.io.Serializable;

public class DebugInfo implements Serializable {
    /**
     * Plain ints rather than booleans; no range is enforced here for either flag.
     */
    private int logDebug;
    private int reqDebug;
    private String reqDebugUrl;
    private String appid;

    public DebugInfo() {
    }

    public DebugInfo(int logDebug, int reqDebug, String reqDebugUrl, String appid) {
        this.logDebug = logDebug;
        this.reqDebug = reqDebug;
        this.reqDebugUrl = reqDebugUrl;
        this.appid = appid;
    }

    public int getLogDebug() {
        return logDebug;
    }

    public void setLogDebug(int logDebug) {
        this.logDebug = logDebug;
    }

    public int getReqDebug() {
        return reqDebug;
    }

    public void setReqDebug(int reqDebug) {
        this.reqDebug = reqDebug;
    }

    public String getReqDebugUrl() {
        return reqDebugUrl;
    }

    public void setReqDebugUrl(String reqDebugUrl) {
        this.reqDebugUrl = reqDebugUrl;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    @Override
    public String toString() {
        return "DebugInfo{" +
                "logDebug=" + logDebug +
                ", reqDebug=" + reqDebug +
                ", reqDebugUrl='" + reqDebugUrl + '\'' +
                ", appid='" + appid + '\'' +
                '}';
    }
}
