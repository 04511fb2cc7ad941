/*
 * Holds the platform token that a successful init stores and that login, register and ad requests
 * later send.
 */
package com.garmevex.ad.access;

/**
 * 平台账号
 */
public class AdAccess {
    /**
     * token
     */
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
