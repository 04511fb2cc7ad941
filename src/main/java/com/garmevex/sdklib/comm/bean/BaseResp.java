/*
 * Shared reply envelope fields: the server's result code (1 = success) and message. Reply beans
 * extend it and append their own fields to its toString.
 */
package com.garmevex.sdklib.comm.bean;

import java.io.Serializable;

public class BaseResp implements Serializable {

    private int code;
    private String msg;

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

    @Override
    public String toString() {
        return "BaseResp{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
