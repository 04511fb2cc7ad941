/*
 * Stand-in for the game-center SDK's signed-in account (com.xiaomi.gamecenter.sdk.entry.MiAccountInfo).
 * This is a stand-in, not the vendor library. It answers the uid and session of an account that
 * MiCommplatform made on this machine.
 */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
    private final String uid;
    private final String sessionId;

    public MiAccountInfo(String uid, String sessionId) {
        this.uid = uid;
        this.sessionId = sessionId;
    }

    public String getUid() {
        return uid;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public String toString() {
        return "MiAccountInfo{uid=" + uid + ", sessionId=" + sessionId + "}";
    }
}
