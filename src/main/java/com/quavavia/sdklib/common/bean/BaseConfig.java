/*
 * Holds the common channel settings as nine String fields that are exposed only through getters,
 * with no setters or constructor arguments. Subclasses add per-channel fields. SDKBridge copies
 * llsdkcl, llsdkfg, ll_v_code and ll_v_name into Global, and tests lladswitch and ll_01_adChannel
 * in its ad checks.
 */
package com.quavavia.sdklib.common.bean;

import java.io.Serializable;

public class BaseConfig implements Serializable
{
    private String lladswitch;
    private String ll_01_adChannel;
    private String llsdkcl;
    private String llsdkfg;
    private String ll_dbg_f_e;
    private String ll_dbg_f_e_r;
    private String ll_v_code;
    private String ll_v_name;
    private String ll_01_s_o;


    public String getLladswitch()
    {
        return lladswitch;
    }

    /**
     * The getter name differs from the field: it returns ll_01_adChannel, which SDKBridge.isAdP
     * tests for emptiness.
     */
    public String getLlad_channel()
    {
        return ll_01_adChannel;
    }


    public String getLlsdkcl()
    {
        return llsdkcl;
    }

    public String getLlsdkfg()
    {
        return llsdkfg;
    }

    public String getLl_dbg_f_e()
    {
        return ll_dbg_f_e;
    }

    public String getLl_dbg_f_e_r()
    {
        return ll_dbg_f_e_r;
    }

    /**
     * Kept as text; SDKBridge.setGlobalChannelData parses it to an int and falls back to 1 when it
     * is empty or not a number.
     */
    public String getLl_v_code()
    {
        return ll_v_code;
    }

    public String getLl_v_name()
    {
        return ll_v_name;
    }

    public String getLl_01_s_o()
    {
        return ll_01_s_o;
    }

    /**
     * Subclasses start with this output and add their own block, so a subclass prints as
     * BaseConfig{...}, a space, then its own {...}.
     */
    @Override
    public String toString()
    {
        return "BaseConfig{" +
                "lladswitch='" + lladswitch + '\'' +
                ", ll_01_adChannel='" + ll_01_adChannel + '\'' +
                ", llsdkcl='" + llsdkcl + '\'' +
                ", llsdkfg='" + llsdkfg + '\'' +
                ", ll_dbg_f_e='" + ll_dbg_f_e + '\'' +
                ", ll_dbg_f_e_r='" + ll_dbg_f_e_r + '\'' +
                ", ll_v_code='" + ll_v_code + '\'' +
                ", ll_v_name='" + ll_v_name + '\'' +
                ", ll_01_s_o='" + ll_01_s_o + '\'' +
                '}';
    }
}
