/*
 * Holds string settings loaded as one configuration object. SDKBridge obtains it through
 * ConfigHelper, logs it with toString and reads single fields to set the request URL, the Global
 * channel data and the ad checks. The class only has getters and never assigns its fields itself,
 * so any of them may be null.
 */
package com.garmevex.sdklib.common.bean;

import java.io.Serializable;

/**
 * Basic configuration information
 */

public class BaseConfig implements Serializable {
    /**
     * When non-empty, SDKBridge.confCheck copies this into ApiUrls.releaseUrl; null or empty
     * leaves that URL as it was.
     */
    private String zsdk_init_u;
    /**
     * Any non-empty value makes SDKBridge.isAd return true; the text itself is never inspected.
     */
    private String zsdkadswitch;
    /**
     * Any non-empty value makes SDKBridge.isAdP return true.
     */
    private String zsdk_01_adChannel;
    /**
     * Becomes the Global channel id on first init; if it is empty there, confCheck replaces it
     * with Constant.DEFAULT_ZSDKCL.
     */
    private String zsdkcl;
    /**
     * Becomes the Global sdk flag on first init; if it is empty there, confCheck falls back to
     * Constant.DEFAULT_ZSDKFG.
     */
    private String zsdkfg;
    private String zsdk_dbg_f_e;
    private String zsdk_dbg_f_e_r;
    /**
     * Parsed as an int for Global; null, empty or non-numeric text gives 1.
     */
    private String zsdk_v_code;
    private String zsdk_v_name;
    private String zsdk_01_s_o;

    public String getZsdk_init_u() {
        return zsdk_init_u;
    }

    public String getZsdkadswitch() {
        return zsdkadswitch;
    }

    public String getZsdk_01_adChannel() {
        return zsdk_01_adChannel;
    }

    public String getZsdkcl() {
        return zsdkcl;
    }

    public String getZsdkfg() {
        return zsdkfg;
    }

    public String getZsdk_dbg_f_e() {
        return zsdk_dbg_f_e;
    }

    public String getZsdk_dbg_f_e_r() {
        return zsdk_dbg_f_e_r;
    }

    public String getZsdk_v_code() {
        return zsdk_v_code;
    }

    public String getZsdk_v_name() {
        return zsdk_v_name;
    }

    public String getZsdk_01_s_o() {
        return zsdk_01_s_o;
    }

    @Override
    public String toString() {
        return "BaseConfig{" +
                "zsdk_init_u='" + zsdk_init_u + '\'' +
                ", zsdkadswitch='" + zsdkadswitch + '\'' +
                ", zsdk_01_adChannel='" + zsdk_01_adChannel + '\'' +
                ", zsdkcl='" + zsdkcl + '\'' +
                ", zsdkfg='" + zsdkfg + '\'' +
                ", zsdk_dbg_f_e='" + zsdk_dbg_f_e + '\'' +
                ", zsdk_dbg_f_e_r='" + zsdk_dbg_f_e_r + '\'' +
                ", zsdk_v_code='" + zsdk_v_code + '\'' +
                ", zsdk_v_name='" + zsdk_v_name + '\'' +
                ", zsdk_01_s_o='" + zsdk_01_s_o + '\'' +
                '}';
    }
}
