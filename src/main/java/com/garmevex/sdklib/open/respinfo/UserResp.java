/*
 * Login result handed to the game through IZSDKCallback.onLoginSuccess: the server's code and
 * message with the account's uid and token.
 */
package com.garmevex.sdklib.open.respinfo;

import com.garmevex.sdklib.comm.bean.BaseResp;

public class UserResp extends BaseResp {

    private String uid;
    private String token;

    public UserResp(int code, String msg, String uid, String token) {
        setCode(code);
        setMsg(msg);
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return super.toString() + ", UserResp{" +
                "uid='" + uid + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
