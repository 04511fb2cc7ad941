/*
 * Stand-in for the game-center SDK's app credentials (com.xiaomi.gamecenter.sdk.entry.MiAppInfo).
 * This is a stand-in, not the vendor library. It answers nothing; it holds the app id and key given
 * to MiCommplatform.Init.
 */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {
    private String appId;
    private String appKey;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
