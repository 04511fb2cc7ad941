/*
 * Reply to the password-reset code check (I108): code, msg and data{token}, the token that the
 * following password change sends.
 */
package com.garmevex.sdklib.auth;

import com.garmevex.sdklib.comm.bean.BaseResp;

import java.io.Serializable;

public class VerifyResp extends BaseResp {

    private VerifyData data;

    public VerifyData getData() {
        return data;
    }

    @Override
    public String toString() {
        return super.toString() + ", VerifyResp{" +
                "data=" + data +
                '}';
    }

    public static class VerifyData implements Serializable {
        private String token;

        public String getToken() {
            return token;
        }

        @Override
        public String toString() {
            return "VerifyData{" +
                    "token='" + token + '\'' +
                    '}';
        }
    }
}
