/*
 * Login reply envelope: code, msg and the UserInfo data block.
 */
package com.garmevex.sdklib.auth;

import com.garmevex.sdklib.comm.bean.BaseResp;

public class UserInfoResp extends BaseResp {

    private UserInfo data;

    public UserInfo getData() {
        return data;
    }

    @Override
    public String toString() {
        return super.toString() + ", UserInfoResp{" +
                "data=" + data +
                '}';
    }
}
