/*
 * Channel config that adds three String fields to BaseConfig, all read only through getters. A
 * caller gets this type by passing the class to SDKBridge.check.
 */
package com.quavavia.sdklib.common.bean.config;

import com.quavavia.sdklib.common.bean.BaseConfig;

public class XiaomiConfig extends BaseConfig
{
    //小米配置参数
    private String ll_110_xiaomi_appid;
    private String ll_110_xiaomi_appkey;
    private String ll_110_xiaomi_appsecret;

    public String getLl_110_xiaomi_appid()
    {
        return ll_110_xiaomi_appid;
    }

    public String getLl_110_xiaomi_appkey()
    {
        return ll_110_xiaomi_appkey;
    }

    public String getLl_110_xiaomi_appsecret()
    {
        return ll_110_xiaomi_appsecret;
    }

    /**
     * Appends XiaomiConfig{...} after the inherited BaseConfig text, with a space between them.
     */
    @Override
    public String toString()
    {
        return super.toString() + " XiaomiConfig{" +
                "ll_110_xiaomi_appid='" + ll_110_xiaomi_appid + '\'' +
                ", ll_110_xiaomi_appkey='" + ll_110_xiaomi_appkey + '\'' +
                ", ll_110_xiaomi_appsecret='" + ll_110_xiaomi_appsecret + '\'' +
                '}';
    }
}
