/*
 * Mutable result of the init call, filled by ResponseParser from the JSON keys code, msg and
 * token. A missing key leaves its default, so an absent code reads as 0 and an absent msg or token
 * as null.
 */
package com.garmevex.ad.common.model;

/**
 * 初始化响应实体
 */
public class AdInitResponse {
    /**
     * token
     */
    private String token;
    /**
     * the code of response
     */
    private int code;
    /**
     * the msg of response
     */
    private String msg ;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "ad it rp{" +
                "tk='" + token + '\'' +
                ", c=" + code +
                ", m='" + msg + '\'' +
                '}';
    }
}
