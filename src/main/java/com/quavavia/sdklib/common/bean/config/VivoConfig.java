/*
 * Channel config that adds three String fields to BaseConfig, each read through a getter. A caller
 * gets this type by passing the class to SDKBridge.check.
 */
package com.quavavia.sdklib.common.bean.config;

import com.quavavia.sdklib.common.bean.BaseConfig;

public class VivoConfig extends BaseConfig {
    //vivo配置参数
    private String ll_106_vivo_appid;
    private String ll_106_vivo_appkey;
    private String ll_106_vivo_cpid;

    public String getLl_106_vivo_appid() {
        return ll_106_vivo_appid;
    }

    public String getLl_106_vivo_appkey() {
        return ll_106_vivo_appkey;
    }

    public String getLl_106_vivo_cpid() {
        return ll_106_vivo_cpid;
    }

    /**
     * Appends VivoConfig{...} after the inherited BaseConfig text.
     */
    @Override
    public String toString() {
        return super.toString() + " VivoConfig{" +
                "ll_106_vivo_appid='" + ll_106_vivo_appid + '\'' +
                ", ll_106_vivo_appkey='" + ll_106_vivo_appkey + '\'' +
                ", ll_106_vivo_cpid='" + ll_106_vivo_cpid + '\'' +
                '}';
    }
}
