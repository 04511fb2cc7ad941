/*
 * Quick-register reply (I110): code, msg and data with the new account, its plain password
 * (origin, shown to the player), the stored password hash, uid, token and the floating flag.
 */
package com.garmevex.sdklib.open.respinfo;

import com.garmevex.sdklib.comm.bean.BaseResp;

import java.io.Serializable;

/**
 * Has only getters, so data is read-only after the reply is parsed.
 */
public class QuickResp extends BaseResp {

    private QuickData data;

    public QuickData getData() {
        return data;
    }

    @Override
    public String toString() {
        // Puts the BaseResp code and msg first, so one string shows both the envelope and the
        // payload.
        return super.toString() + ", QuickResp{" +
                "data=" + data +
                '}';
    }

    /**
     * Must be Serializable because QuickResp inherits Serializable from BaseResp; without it,
     * serialising the reply throws NotSerializableException on this field.
     */
    public static class QuickData implements Serializable {
        private String account;
        private String origin;
        private String password;
        private String uid;
        private String token;
        private int floating;

        public String getAccount() {
            return account;
        }

        public String getOrigin() {
            return origin;
        }

        public String getPassword() {
            return password;
        }

        public String getUid() {
            return uid;
        }

        public String getToken() {
            return token;
        }

        public int getFloating() {
            return floating;
        }

        @Override
        public String toString() {
            // Leaves out origin and password, so printing the reply shows neither password value.
            return "QuickData{" +
                    "account='" + account + '\'' +
                    ", uid='" + uid + '\'' +
                    ", token='" + token + '\'' +
                    ", floating=" + floating +
                    '}';
        }
    }
}
