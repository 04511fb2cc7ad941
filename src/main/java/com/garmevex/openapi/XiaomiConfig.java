/*
 * Holds the Xiaomi app id, key and secret as a BaseConfig subclass, loaded by
 * SDKBridge.readConfig; ZSDKApplication copies the id and key into a MiAppInfo when it starts the
 * Xiaomi SDK.
 */
package com.garmevex.openapi;

import com.garmevex.sdklib.common.bean.BaseConfig;

public class XiaomiConfig extends BaseConfig {


    private String ll_110_xiaomi_appid;

    private String ll_110_xiaomi_appkey;

    private String ll_110_xiaomi_appsecret;

    public String getLl_110_xiaomi_appid() {
        return ll_110_xiaomi_appid;
    }

    public String getLl_110_xiaomi_appkey() {
        return ll_110_xiaomi_appkey;
    }

    public String getLl_110_xiaomi_appsecret() {
        return ll_110_xiaomi_appsecret;
    }



    @Override
    public String toString() {
        // Puts the base class text first, so one string shows both the shared settings and the
        // Xiaomi ones.
        return super.toString() + " XiaomiConfig{" +
                "ll_110_xiaomi_appid='" + ll_110_xiaomi_appid + '\'' +
                ", ll_110_xiaomi_appkey='" + ll_110_xiaomi_appkey + '\'' +
                ", ll_110_xiaomi_appsecret='" + ll_110_xiaomi_appsecret + '\'' +
                '}';
    }
}
